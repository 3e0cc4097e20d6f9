/*
 * Hosts a CropFragment in a bare activity with a 224x112 bitmap and a callback that appends each
 * call to a log. It checks that the crop view is built from that very bitmap and placed in its
 * container. It then checks that the 1:1 button marks itself and dims the other ratio button, and
 * that apply reports the crop box before cancel is reported.
 */
package com.bramerel.collage.musically.grid.crop;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {

    @Test
    public void cropsToChosenRatioThenCancels() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(224, 112, Bitmap.Config.ARGB_8888);
        final StringBuilder log = new StringBuilder();
        CropFragment f = new CropFragment();
        f.setBitmap(picture);
        f.setCallback(new CropFragment.Callback() {
            public void onCancel() { log.append("cancel"); }
            // Each apply is logged as l,t,r,b followed by a semicolon, so the log shows both which
            // calls came and in what order.
            public void onApply(int l, int t, int r, int b) { log.append(l + "," + t + "," + r + "," + b + ";"); }
        });
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();

        assertSame(picture, f.cropView.bitmap);
        assertSame(a.findViewById(R.id.crop_view_container), f.cropView.getParent());
        Button square = a.findViewById(R.id.button2);
        square.performClick();
        // The chosen ratio button turns white while button1 turns black_50.
        assertEquals(ContextCompat.getColor(a, R.color.white), square.getCurrentTextColor());
        assertEquals(ContextCompat.getColor(a, R.color.black_50), ((Button) a.findViewById(R.id.button1)).getCurrentTextColor());
        a.findViewById(R.id.button_apply_action).performClick();
        a.findViewById(R.id.button_cancel_action).performClick();
        // 1:1 on 224x112 gives a centred 112 px square: left (224 - 112) / 2 = 56, right 56 + 112
        // = 168.
        assertEquals("56,0,168,112;cancel", log.toString());
    }
}
