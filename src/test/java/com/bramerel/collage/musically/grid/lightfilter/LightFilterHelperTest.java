/*
 * Checks the filter presets and the curve table builder on a 64x48 test gradient. Every preset
 * must change the image. Presets picked by index must also show their named effect: greyscale
 * output, sepia channel order, a warmer tint, more contrast, a vignette, and the same result when
 * run twice. stats reduces a bitmap to the numbers these checks compare.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LightFilterHelperTest {

	/**
	 * Weights 0.3, 0.59 and 0.11 give a 0..255 brightness.
	 */
	private static double luma(int c) {
		return .3 * Color.red(c) + .59 * Color.green(c) + .11 * Color.blue(c);
	}

	// Means of r, g, b and luma, the spread of luma, the largest colour of a pixel.
	private static double[] stats(Bitmap bm) {
		// s[4] first gathers the mean of luma squared; sqrt(E[luma²] - mean²) then turns it into
		// the spread. s[5] is 0 only when every pixel has r = g = b.
		double[] s = new double[6];
		// 3072 is 64 * 48, so the index walks every pixel row by row.
		for (int i = 0; i < 3072; i++) {
			int c = bm.getPixel(i % 64, i / 64);
			int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
			s[0] += r / 3072.; s[1] += g / 3072.; s[2] += b / 3072.;
			s[3] += luma(c) / 3072; s[4] += luma(c) * luma(c) / 3072;
			s[5] = Math.max(s[5], Math.abs(r - g) + Math.abs(g - b));
		}
		s[4] = Math.sqrt(s[4] - s[3] * s[3]);
		return s;
	}

	@Test
	public void presetsChangeTheImageAsNamed() {
		Bitmap src = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		// Red rises with x (0..252), green with y (0..235) and blue falls with x (255..66), so
		// every channel varies.
		for (int i = 0; i < 3072; i++)
			src.setPixel(i % 64, i / 64, Color.rgb(i % 64 * 4, i / 64 * 5, 255 - i % 64 * 3));
		List<LightFilterPreset> presets = LightFilterHelper.createPresets(RuntimeEnvironment.getApplication());
		Bitmap[] out = new Bitmap[presets.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = src.copy(Bitmap.Config.ARGB_8888, true);
			LightFilterHelper.applyPreset(out[i], presets.get(i));
			assertFalse("preset " + i, out[i].sameAs(src));
		}
		for (int i = 34; i < 43; i++) // bw .. bw10
			assertEquals(0, stats(out[i])[5], 0);
		double[] s = stats(src), sepia = stats(out[22]), warm = stats(out[4]);
		assertTrue(sepia[0] > sepia[1] && sepia[1] > sepia[2]);
		// The warm preset must widen red minus blue by more than 20 over the source.
		assertTrue(warm[0] - warm[2] > s[0] - s[2] + 20);
		assertTrue(stats(out[18])[4] > s[4] * 1.2); // hdrsimple
		// The corner must fall below half its old brightness while the centre moves by at most 2.
		assertTrue(luma(out[28].getPixel(63, 47)) < luma(src.getPixel(63, 47)) / 2); // vignette
		assertEquals(luma(src.getPixel(32, 24)), luma(out[28].getPixel(32, 24)), 2);
		Bitmap again = src.copy(Bitmap.Config.ARGB_8888, true);
		LightFilterHelper.applyPreset(again, presets.get(11)); // plasma
		// A second run of the plasma preset on a fresh copy must match the first pixel for pixel.
		assertTrue(again.sameAs(out[11]));
	}

	@Test
	public void buildCurveLutInterpolatesFillsEndsAndClamps() {
		int[] lut = new int[256];
		// Two end points on the diagonal must give the identity table.
		LightFilterHelper.buildCurveLut(new CurvePoint[] {new CurvePoint(0, 0), new CurvePoint(255, 255)}, lut);
		for (int i = 0; i < 256; i++)
			assertEquals(i, lut[i]);
		LightFilterHelper.buildCurveLut(new CurvePoint[] {
				new CurvePoint(20, 30), new CurvePoint(128, 140), new CurvePoint(230, 300)}, lut);
		// Below the first point the table holds that point's 30. At 74 it gives 79, where a
		// straight line between (20,30) and (128,140) would give 85. The last point's 300 is
		// clamped to 255.
		assertEquals(30, lut[0]);
		assertEquals(30, lut[19]);
		assertEquals(79, lut[74]);
		assertEquals(140, lut[128]);
		assertEquals(255, lut[255]);
	}
}
