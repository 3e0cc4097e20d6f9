/*
 * Checks renderTilt by sampling pixels of 60x40 solid red and blue bitmaps, and checks that a
 * touch on a laid-out TiltImageView moves the sharp centre.
 */
package com.bramerel.collage.musically.grid.tilt;

import static android.graphics.Color.*;
import static com.bramerel.collage.musically.grid.tilt.TiltFragmentTest.solid;
import static com.bramerel.collage.musically.grid.tilt.TiltSettings.TiltMode.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class TiltImageViewTest {
    TiltSettings s = new TiltSettings();

    /**
     * Takes flat x, y pairs and renders with the current s, returning one colour per pair; at(30,
     * 20, 0, 0) gives two colours.
     */
    int[] at(int... xy) {
        Bitmap b = TiltImageView.renderTilt(solid(RED), solid(BLUE), s);
        int[] c = new int[xy.length / 2];
        for (int i = 0; i < c.length; i++) c[i] = b.getPixel(xy[2 * i], xy[2 * i + 1]);
        return c;
    }

    @Test
    public void modesKeepTheirSharpShape() {
        // points: centre, left edge at centre height, top-left corner
        assertArrayEquals(new int[] {RED, RED, RED}, at(30, 20, 0, 20, 0, 0));
        // Radial keeps only the centre sharp, and linear keeps the whole band at centre height
        // sharp.
        s.mode = RADIAL;
        assertArrayEquals(new int[] {RED, BLUE, BLUE}, at(30, 20, 0, 20, 0, 0));
        s.mode = LINEAR;
        assertArrayEquals(new int[] {RED, RED, BLUE}, at(30, 20, 0, 20, 0, 0));
    }

    @Test
    public void touchMovesSharpCentre() {
        TiltImageView v = new TiltImageView(RuntimeEnvironment.getApplication(), solid(RED), solid(BLUE), 60, 40, s);
        v.layout(0, 0, 60, 40);
        v.tiltController.setMode(RADIAL);
        // On the 60x40 view, x 15 gives 15/60 = 0.25, and y 90 lies below the view, giving 1.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 15, 90, 0));
        s = v.tiltController.settings;
        assertEquals(0.25f, s.centerX, 0);
        assertEquals(1f, s.centerY, 0);
        // On the bottom row, x 15 lies under the moved centre and x 45 does not.
        assertArrayEquals(new int[] {RED, BLUE}, at(15, 39, 45, 39));
    }
}
