/*
 * Hosts TiltFragment in a Robolectric activity, with a red first bitmap and a blue second bitmap
 * so that each pixel shows which source it came from. The tests click mode buttons, check which
 * button is highlighted, draw the preview and check what the listener got on OK or cancel.
 * setBitmaps, setListener and setFilter are called before host() attaches the fragment.
 */
package com.bramerel.collage.musically.grid.tilt;

import static android.graphics.Color.*;
import static com.bramerel.collage.musically.grid.tilt.TiltSettings.TiltMode.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

@RunWith(RobolectricTestRunner.class)
public class TiltFragmentTest {
    TiltFragment f = new TiltFragment();
    /**
     * Filled in by the listener callbacks that host() installs.
     */
    TiltSettings got;
    boolean cancelled;

    /**
     * The 60x40 size is shared with TiltImageViewTest, whose pixel coordinates assume it.
     */
    static Bitmap solid(int c) {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(c);
        return b;
    }

    void host() {
        f.setBitmaps(solid(RED), solid(BLUE));
        f.setListener(new TiltFragment.TiltListener() {
            public void onOk(TiltSettings s) { got = s; }
            public void onCancel() { cancelled = true; }
        });
        // commitNow creates the fragment's view at once, and idling the main looper runs queued
        // work before any assertion reads the views.
        Robolectric.buildActivity(AppCompatActivity.class).setup().get().getSupportFragmentManager()
                .beginTransaction().add(android.R.id.content, f).commitNow();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    void click(int id) { f.getView().findViewById(id).performClick(); }

    /**
     * A highlighted button has a ColorDrawable background; index 0 is "none", 1 is radial and 2 is
     * linear, as the clicks below show.
     */
    boolean lit(int i) { return f.modeButtons[i].getBackground() instanceof ColorDrawable; }

    @Test
    public void radialPreviewHighlightAndOk() {
        host();
        TiltImageView v = f.tiltView;
        assertSame(f.getView().findViewById(R.id.tilt_view_container), v.getParent());
        assertTrue(lit(0));
        click(R.id.tilt_button_radial);
        assertTrue(lit(1));
        assertFalse(lit(0));
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        // The sharp centre shows the red bitmap and the corner shows the blurred blue one.
        assertEquals(RED, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        assertEquals(BLUE, b.getPixel(0, 0));
        click(R.id.tilt_ok);
        assertEquals(RADIAL, got.mode);
    }

    @Test
    public void cancelLeavesGivenFilter() {
        TiltSettings given = new TiltSettings();
        given.mode = LINEAR;
        f.setFilter(given);
        host();
        assertTrue(lit(2));
        click(R.id.tilt_button_none);
        assertTrue(lit(0));
        click(R.id.tilt_cancel);
        assertTrue(cancelled);
        // The clicks left the object passed to setFilter unchanged.
        assertEquals(LINEAR, given.mode);
    }
}
