/*
 * Exercises CropView directly on a 480 px wide display with a 224x112 picture. It feeds raw touch
 * events and reads the crop box back in picture pixels. Screen x is 16 + 2 * picture x, and the
 * same holds for y. The tests cover a fixed 1:1 ratio, free dragging with clamping and a minimum
 * size, a large file decoded with subsampling, and a file that cannot be decoded.
 */
package com.bramerel.collage.musically.grid.crop;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.bramerel.collage.musically.grid.storage.StorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

// On a 480 px wide display the padding is 32 (offset 16, minimum crop 80) and a 224x112 picture
// is shown at scale 2: x 16..464, y 16..240.
@RunWith(RobolectricTestRunner.class)
public class CropViewTest {
    Context c = RuntimeEnvironment.getApplication();
    CropView v = new CropView(c, null, 480, 2000, Bitmap.createBitmap(224, 112, Bitmap.Config.ARGB_8888), 1);

    /**
     * Actions 0, 2 and 1 are down, move and up, so each call is one full drag from the first point
     * to the second.
     */
    void drag(float x0, float y0, float x1, float y1) {
        v.onTouchEvent(MotionEvent.obtain(0, 0, 0, x0, y0, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 0, 2, x1, y1, 0));
        v.onTouchEvent(MotionEvent.obtain(0, 0, 1, x1, y1, 0));
    }

    void crop(int l, int t, int r, int b) {
        assertArrayEquals(new int[]{l, t, r, b}, new int[]{v.getLeftPos(), v.getTopPos(), v.getRightPos(), v.getBottomPos()});
    }

    @Test
    public void ratioResetsAndHoldsWhileDragging() {
        v.setMode(1);
        crop(56, 0, 168, 112);
        // The handle sits at picture (168,112). Moving 50 px left on screen is 25 picture px, so
        // right becomes 143; the square keeps its 87 px side, so bottom becomes 0 + 87 = 87 rather
        // than following the finger past the edge.
        drag(352, 240, 302, 300); // bottom right, past the bottom edge
        crop(56, 0, 143, 87);
        // Moving the top-left handle from picture (56,0) up and left would need a top above 0 to
        // stay square, so the box is left unchanged.
        drag(128, 16, 78, 0); // top left, square would leave the picture
        crop(56, 0, 143, 87);
        // Switching to free mode keeps the box; switching back to 1:1 resets it to the centred
        // square.
        v.setMode(0);
        crop(56, 0, 143, 87);
        v.setMode(1);
        crop(56, 0, 168, 112);
    }

    @Test
    public void freeDragsClampAndKeepMinimumSize() {
        // Left becomes (116 - 16) / 2 = 50, and the top, dragged above the picture, clamps to 0.
        drag(16, 16, 116, -50); // top left corner
        crop(50, 0, 224, 112);
        // Moving the left edge to (400 - 16) / 2 = 192 would leave 224 - 192 = 32 px, under the 40
        // px minimum (80 screen px at scale 2), so the drag is refused.
        drag(116, 16, 400, 100); // under the minimum width
        crop(50, 0, 224, 112);
        // The right-edge handle at picture x 224 moves to (300 - 16) / 2 = 142.
        drag(464, 128, 300, 0); // right side handle
        crop(50, 0, 142, 112);
        // A drag inside the box pans it 100 picture px left, but it stops at 0 and keeps its width
        // 142 - 50 = 92.
        drag(200, 100, 0, 300); // pan
        crop(0, 0, 92, 112);
    }

    @Test
    public void decodedFileMapsBackToSourcePixels() throws Exception {
        File dir = new File(StorageDirs.getDirectoryPath(c));
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "a.png"));
        Bitmap.createBitmap(1792, 896, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        v = new CropView(c, "a.png", 480, 2000, null, 1);
        assertTrue(v.sampleSize > 1);
        assertEquals(896, v.sourceHeight);
        v.setMode(1);
        crop(448, 0, 1344, 896);
    }

    @Test
    public void undecodableFileDrawsAndTakesTouchesWithoutCorners() {
        // Only needs drawing, dragging and setMode on a missing file to complete without throwing;
        // nothing is asserted.
        v = new CropView(c, "missing.png", 480, 2000, null, 1);
        v.draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
        drag(16, 16, 100, 100);
        v.setMode(1);
    }
}
