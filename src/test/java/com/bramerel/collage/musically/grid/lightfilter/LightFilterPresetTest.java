/*
 * Reads two raw preset resources and checks that values a file gives are loaded. For cp0 these are
 * single red and blue curve points; for darkhdr they are exposure, shadow contrast and vignette.
 * Everything a file leaves out must stay neutral: identity curves, a 256-entry table, and zero
 * contrast, plasma and vignette.
 */
package com.bramerel.collage.musically.grid.lightfilter;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

@RunWith(RobolectricTestRunner.class)
public class LightFilterPresetTest {

	@Test
	public void readsGivenValuesAndLeavesTheRestNeutral() {
		LightFilterPreset p = LightFilterPreset.fromRawResource(RuntimeEnvironment.getApplication(), R.raw.cp0);
		assertEquals(50, p.curveRed[64]);
		assertEquals(40, p.curveBlue[0]);
		// Green and master curves are not given in cp0, so each entry must map to itself.
		for (int i = 0; i < 256; i++)
			assertTrue(p.curveGreen[i] == i && p.curveMaster[i] == i);
		assertEquals(256, p.lutSize);
		assertEquals(0, p.contrast + p.plasmaAmount + p.getVignetteAmount(), 0);
		p = LightFilterPreset.fromRawResource(RuntimeEnvironment.getApplication(), R.raw.darkhdr);
		assertEquals(-0.25f, p.exposure, 0);
		assertEquals(40, p.shadowContrast);
		assertEquals(0.3f, p.getVignetteAmount(), 0);
	}
}
