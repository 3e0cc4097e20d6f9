/*
 * Builds a fixed list of filter presets from raw resources and applies a chosen preset to a bitmap
 * through two native routines from the lightfilter library. The first routine renders plasma; the
 * second applies a colour adjustment that also takes per-channel lookup tables. The library is
 * loaded when the class is initialised, before any native method can be reached. buildCurveLut and
 * computeSplineDerivatives turn curve control points into a 256-entry table by natural cubic
 * spline interpolation, with the second derivatives from the solver feeding the interpolation
 * formula.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class LightFilterHelper {

	static { System.loadLibrary("lightfilter"); }

	ArrayList<LightFilterPreset> presets;

	public LightFilterHelper(Context context) {
		this.presets = LightFilterHelper.createPresets(context);
	}
	
	/**
	 * The order of these 49 fromRawResource calls defines the index used by applyPresetAt, so
	 * inserting or reordering an entry shifts every later index.
	 */
	public static ArrayList<LightFilterPreset> createPresets (Context context) {
		
		ArrayList<LightFilterPreset> presets = new ArrayList<LightFilterPreset>();
		
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.autumn));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.basic));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.cp0));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.basicgreen));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.basicwarm));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.bluehdr));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.cporiginal));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.pink));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.retrox));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.cfr));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.darkhdr));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.deneysel));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.depblue));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.dx));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.bluehdr2));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.cmylmz));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.pink2));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.elegant));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.hdrsimple));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.retro1));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.greenx));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.weirdo));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.retrosepia));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.gangam));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.hhdrx));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.interest));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.nostalgic));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.retro4));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.vignette));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.old1));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.old2));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.old3));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.old4));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.old5));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.bw));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.bw2));
		presets.add(LightFilterPreset.fromRawResource(context, R.raw.bw3));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.bw4));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.bw5));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.bw6));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.bw8));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.bw9));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.bw10));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.us1));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.us2));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.painty));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.paint));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.cartt));
        presets.add(LightFilterPreset.fromRawResource(context, R.raw.acaip));

		return presets;
	}
	
	static native void renderPlasma2(Bitmap bitmap, int seed, int type, float roughness, float scale,
			int shift, float plasmaAmount, float subtract, int shade);
	static native void applyAdjustment(Bitmap bitmap,
			int[] lutCurveR, int[] lutCurveG, int[] lutCurveB, int[] lutCurveM,
			int lutSelectedChannel, int lutSize, int lutBlendMode, 
			float exposureBalance, float contrastBalance,
			float saturationBalance, float temperatureBalance,
			float tintBalance,int shadowContrast, float highlightContrast, float fade,
			float grainSize, int offsetX, int offsetY, int width, int height,
			float vignetteAmount);
	
	
	/**
	 * n indexes the order set in createPresets; an index outside 0..size-1 throws from
	 * ArrayList.get.
	 */
	public void applyPresetAt (Bitmap bitmap, int n) {
		applyPreset(bitmap, presets.get(n));
	}
	
	public static void applyPreset (Bitmap bitmap, LightFilterPreset preset) {
		// The plasma pass runs before the adjustment pass, and both receive the same bitmap.
		renderPlasma2(bitmap, preset.plasmaSeed, preset.plasmaType,
				preset.plasmaRoughness, preset.plasmaScale, preset.plasmaShift, 
				preset.plasmaAmount, preset.plasmaSubtract, preset.plasmaShade);		
		// Width and height are passed as bitmap size plus offset, e.g. a 400x300 bitmap with
		// offsets 10 and 5 gives 410 and 305.
		applyAdjustment(bitmap, 
			preset.curveRed, preset.curveGreen, preset.curveBlue, 
			preset.curveMaster, preset.selectedChannel, preset.lutSize, 
			preset.blendMode,
			preset.exposure, 
			preset.contrast,
			preset.saturation, 
			preset.temperature,
			preset.tint,
			preset.shadowContrast,
			preset.highlightContrast,
			preset.fade,
			preset.grainSize,
			preset.offsetX,
			preset.offsetY,
			bitmap.getWidth() + preset.offsetX,
			bitmap.getHeight() + preset.offsetY,
			preset.getVignetteAmount());
	}
	
	
	// Fills a 256-entry lookup table by cubic spline interpolation through the curve points.
	public static void buildCurveLut(CurvePoint[] p, int[] lut) {
        // Points must have ascending x and at least one entry. A single point leaves lut
        // untouched, and only indices below 256 are written, so lut needs 256 slots.
        double[] derivatives = computeSplineDerivatives(p);
        for(int i = 0; i < p.length - 1; i++) {
                CurvePoint knot1 = p[i];
                CurvePoint knot2 = p[i + 1];
                // Before the first knot the table is flat at that knot's y, e.g. a first knot at
                // (16, 20) fills lut[0..15] with 20.
                if(i == 0 && knot1.x > 0) {
                	for (int x = 0; x < knot1.x; x++) {
                		if (x < 256){
		                		lut[x] = Math.round(knot1.y);
		                        if (lut[x] < 0)
		                                lut[x] = 0;
		                        if (lut[x] > 255)
		                                lut[x] = 255;
                		}
                	}
                }
                // Between knots, the straight line from knot1 to knot2 is bent by the second
                // derivatives weighted by dx²/6. With zero derivatives it stays linear: knots
                // (0,0) and (128,128) give t = 0.5 and y = 64 at x = 64. knot2.x itself is left to
                // the next segment or the tail fill.
                for(int x=knot1.x; x<knot2.x; x++) {
                        double t = (double)(x - knot1.x) / (knot2.x - knot1.x);
                        double y1 = knot1.y;
                        double y2 = knot2.y;
                        double dx = knot2.x - knot1.x; 
                        double calculatedY = (1 - t) * y1 + t * y2 +
                        (((1 - t) * (1 - t) * (1 - t) - (1 - t)) * derivatives[i] +
                        (t * t * t - t) * derivatives[i + 1]) * (dx * dx) / 6;
                        if (x < 256){
	                        // Rounded and clamped to 0..255 because the spline can overshoot
	                        // between knots.
	                        lut[x] = (int)Math.round(calculatedY);
	                        if (lut[x] < 0)
	                                lut[x] = 0;
	                        if (lut[x] > 255)
	                                lut[x] = 255;
                        }
                }
                
                // After the last segment, x from the last knot to 255 is held at that knot's y;
                // this also writes the last knot itself, which the segment loop stops short of.
                if(i == p.length - 2 && knot2.x <= 255) {
                	for (int x = knot2.x; x < 256; x++) {
                		if (x < 256){
		                		lut[x] = Math.round(knot2.y);
		                        if (lut[x] < 0)
		                                lut[x] = 0;
		                        if (lut[x] > 255)
		                                lut[x] = 255;
                		}
                	}
                }
        }
    }
	
	// Solves the tridiagonal system for the spline's second derivatives at each point.
	public static double[] computeSplineDerivatives(CurvePoint... p){
        // Each row holds sub-diagonal, diagonal and super-diagonal in columns 0..2. An empty array
        // fails at matrix[0].
        int n = p.length;
        double[][] matrix = new double[n][3];
        double[]   result = new double[n];
        // End rows have diagonal 1 and right-hand side 0, fixing the end second derivatives at
        // zero as in a natural spline.
        matrix[0][1] = 1;
        // Each interior row ties three neighbouring second derivatives to the change in slope at
        // point i; neighbours with equal x divide by zero.
        for(int i=1; i<n-1; i++) {
                matrix[i][0] = (p[i].x - p[i-1].x)/6.0;
                matrix[i][1] = (p[i+1].x-p[i-1].x)/3.0;
                matrix[i][2] = (p[i+1].x - p[i].x)/6.0;
                result[i] = (p[i+1].y-p[i].y) / (p[i+1].x - p[i].x) -
                            (p[i].y-p[i-1].y) / (p[i].x-p[i-1].x);
        }
        matrix[n-1][1] = 1;
        // The forward sweep clears the sub-diagonal; the backward sweep then clears the
        // super-diagonal, leaving one division per row.
        for(int i=1; i<n; i++) {
                double k1 = matrix[i][0] / matrix[i-1] [1];
                matrix[i][1] -= k1*matrix[i-1][2];
                matrix[i][0] = 0;
                result[i] -= k1 * result[i-1];
        }
        for(int i=n-2; i>=0; i--) {
                double k2 = matrix[i][2] / matrix[i+1][1];
                matrix[i][1] -= k2 * matrix[i+1][0];
                matrix[i][2] = 0;
                result[i] -= k2 * result[i+1];
        }
        // For points (0,0), (100,50), (200,200) the middle row is 100/6, 200/3, 100/6 with right
        // side 1.5 - 0.5 = 1. Neither sweep changes it, so the result is 0, 0.015, 0.
        double[] y2 = new double[n];
        for(int i=0; i<n; i++) 
        	y2[i] = result[i] / matrix[i][1];
        return y2;
	}
	
}
