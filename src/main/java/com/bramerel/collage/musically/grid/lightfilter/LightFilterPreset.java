package com.bramerel.collage.musically.grid.lightfilter;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * A light filter read from a raw JSON resource whose keys are the field names below; a key left
 * out keeps its neutral value. Units, as lightfilter.c applies them:
 * - curveRed, curveGreen, curveBlue, curveMaster: lists of [x, y] points (levels 0..255) that
 *   buildCurveLut turns into 256-entry tables; none = the identity. selectedChannel 0 applies each
 *   channel's curve, 1/2/3 only the red/green/blue one; the master curve follows. lutSize = the
 *   entries of a table (256). blendMode 0 = normal, 1 = luminosity (the curves change only the
 *   brightness, the colour stays).
 * - exposure -1..1 (+-2 stops); contrast, saturation -1..1 (-1 = flat grey / no colour);
 *   temperature -1..1 (+ warmer); tint -1..1 (+ magenta, - green); shadowContrast -100..100 (%)
 *   and highlightContrast -1..1: contrast below / above mid-grey; fade 0..1 (lifts the blacks to
 *   fade / 2); grainSize 0..1 (strength of a monochrome grain); vignette 0..1 (1 = black corners);
 *   offsetX, offsetY: pixels by which the area filtered (and the vignette's centre) is shifted.
 * - plasma (a fractal noise texture made from plasmaSeed, drawn first): plasmaAmount 0..1 (0 =
 *   none); plasmaScale = size of its largest blobs over the larger image side; plasmaRoughness 0..1
 *   = weight of the finer detail; plasmaSubtract 0..1 is taken off the texture (leaves patches);
 *   plasmaType 0 = one hue, plasmaShift in degrees, 1 = hues that run with the texture from
 *   plasmaShift; plasmaShade 0 = the texture lights (screen), 1 = it darkens.
 */
public class LightFilterPreset {

	public int[] curveRed, curveGreen, curveBlue, curveMaster;
	public int selectedChannel, lutSize, blendMode;
	public float exposure, contrast, saturation, temperature, tint;
	public int shadowContrast;
	public float highlightContrast, fade, grainSize;
	public int offsetX, offsetY;
	public int plasmaSeed, plasmaType;
	public float plasmaRoughness, plasmaScale;
	public int plasmaShift;
	public float plasmaAmount, plasmaSubtract;
	public int plasmaShade;
	private float vignette;

	public static LightFilterPreset fromRawResource(Context context, int resId) {
		Scanner scanner = new Scanner(context.getResources().openRawResource(resId), "UTF-8");
		try {
			JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
			LightFilterPreset p = new LightFilterPreset();
			p.curveRed = curve(json, "curveRed");
			p.curveGreen = curve(json, "curveGreen");
			p.curveBlue = curve(json, "curveBlue");
			p.curveMaster = curve(json, "curveMaster");
			p.selectedChannel = json.optInt("selectedChannel");
			p.lutSize = json.optInt("lutSize", 256);
			p.blendMode = json.optInt("blendMode");
			p.exposure = (float) json.optDouble("exposure", 0);
			p.contrast = (float) json.optDouble("contrast", 0);
			p.saturation = (float) json.optDouble("saturation", 0);
			p.temperature = (float) json.optDouble("temperature", 0);
			p.tint = (float) json.optDouble("tint", 0);
			p.shadowContrast = json.optInt("shadowContrast");
			p.highlightContrast = (float) json.optDouble("highlightContrast", 0);
			p.fade = (float) json.optDouble("fade", 0);
			p.grainSize = (float) json.optDouble("grainSize", 0);
			p.offsetX = json.optInt("offsetX");
			p.offsetY = json.optInt("offsetY");
			p.vignette = (float) json.optDouble("vignette", 0);
			p.plasmaSeed = json.optInt("plasmaSeed");
			p.plasmaType = json.optInt("plasmaType");
			p.plasmaRoughness = (float) json.optDouble("plasmaRoughness", 0.5);
			p.plasmaScale = (float) json.optDouble("plasmaScale", 0.5);
			p.plasmaShift = json.optInt("plasmaShift");
			p.plasmaAmount = (float) json.optDouble("plasmaAmount", 0);
			p.plasmaSubtract = (float) json.optDouble("plasmaSubtract", 0);
			p.plasmaShade = json.optInt("plasmaShade");
			return p;
		} catch (JSONException e) {
			throw new IllegalArgumentException("Raw resource " + resId + " is no light filter preset", e);
		} finally {
			scanner.close();
		}
	}

	// The 256-entry table of a curve given as [[x, y], ...]; the identity when the key is absent.
	private static int[] curve(JSONObject json, String key) throws JSONException {
		JSONArray points = json.optJSONArray(key);
		if (points == null)
			points = new JSONArray("[[0, 0], [255, 255]]");
		CurvePoint[] p = new CurvePoint[points.length()];
		for (int i = 0; i < p.length; i++) {
			JSONArray point = points.getJSONArray(i);
			p[i] = new CurvePoint(point.getInt(0), (float) point.getDouble(1));
		}
		int[] lut = new int[256];
		LightFilterHelper.buildCurveLut(p, lut);
		return lut;
	}

	public float getVignetteAmount() {
		return vignette;
	}
}
