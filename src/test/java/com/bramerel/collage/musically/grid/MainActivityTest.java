/*
 * Drives the main activity end to end under Robolectric. Three pictures are indexed in a test
 * MediaStore provider, one of them with its file deleted, and the activity is opened. The test
 * then taps grid cells and opens each editing part in turn: crop, filter, tilt, stickers and my
 * work. After each confirmed part it checks that the fragment container is empty again and that
 * the working bitmap has changed, is mutable and is the one the working view shows. index, press
 * and changed share the activity field a, so a must be set before press or changed is called.
 */
package com.bramerel.collage.musically.grid;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.bramerel.collage.musically.grid.crop.CropFragment;
import com.bramerel.collage.musically.grid.gallery.CollectionFragment;
import com.bramerel.collage.musically.grid.host.MediaStoreProvider;
import com.bramerel.collage.musically.grid.stickerlibrary.StickerGalleryFragment;
import com.bramerel.collage.musically.grid.tilt.TiltFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity a;

    /**
     * Writes the picture as a PNG into the app cache and inserts a row with its path, orientation
     * 0 and modification time, so a provider must already be registered for the images content
     * URI.
     */
    void index(String name, Bitmap picture, long modified) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("orientation", 0);
        v.put("date_modified", modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /**
     * Null here means no editing part is open in main_fragment_container.
     */
    Fragment part() {
        return a.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /**
     * Idling the main looper after the click lets posted fragment transactions and callbacks run
     * before the container is read.
     */
    Fragment press(int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return part();
    }

    /** Asserts the part closed with a changed working image, shown; returns a copy of it. */
    Bitmap changed(Bitmap before) {
        assertNull(part());
        assertFalse(before.sameAs(a.working));
        assertTrue(a.working.isMutable());
        assertSame(a.working, ((BitmapDrawable) a.workingView.getDrawable()).getBitmap());
        // The copy is a separate, immutable bitmap, so later edits to working cannot also change
        // the baseline the next step compares against.
        return a.working.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void showsNewestPhotoFirstAndEachPartWorksOnTheTappedOne() throws Exception {
        // AsyncTasks are run inline on the calling thread, so gallery loads finish before the
        // assertions that follow.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Bitmap old = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        old.eraseColor(Color.RED);
        Bitmap newest = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        newest.eraseColor(Color.WHITE);
        // newest is 80x60 white with a blue block over x 10..40, y 0..30; the crop check below
        // depends on that block.
        Canvas canvas = new Canvas(newest);
        canvas.clipRect(10, 0, 40, 30);
        canvas.drawColor(Color.BLUE);
        index("old.png", old, 100);
        index("new.png", newest, 200);
        // gone.png gets the oldest time and its file is then deleted, so its row is listed but has
        // no picture behind it.
        index("gone.png", old, 50);
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").delete();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        GridView grid = a.findViewById(R.id.main_photo_grid);
        assertEquals(3, grid.getCount());
        // Newest first gives new (200), old (100), gone (50), so cell 2 is the deleted file: no
        // working image results, and crop opens nothing.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertNull(a.working);
        assertNull(press(R.id.main_crop));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(newest.sameAs(a.working));

        // 1:1 on 80x60 keeps the centred square 10,0-70,60.
        Fragment part = press(R.id.main_crop);
        assertTrue(part instanceof CropFragment);
        press(R.id.button2);
        press(R.id.button_apply_action);
        assertEquals(60, a.working.getWidth());
        assertEquals(60, a.working.getHeight());
        // Crop pixel (0,0) is source pixel (10,0), which lies inside the blue block.
        assertEquals(Color.BLUE, a.working.getPixel(0, 0));
        Bitmap before = changed(newest);

        // The filter button changes the working image; this test does not check the container
        // afterwards.
        press(R.id.main_filter);
        assertFalse(before.sameAs(a.working));
        before = a.working.copy(Bitmap.Config.ARGB_8888, false);

        press(R.id.main_tilt);
        // Backing out of tilt without pressing OK must leave the image exactly as it was.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(part());
        assertTrue(before.sameAs(a.working));
        part = press(R.id.main_tilt);
        assertTrue(part instanceof TiltFragment);
        press(R.id.tilt_button_radial);
        press(R.id.tilt_ok);
        before = changed(before);

        part = press(R.id.main_stickers);
        assertTrue(part instanceof StickerGalleryFragment);
        GridView stickers = a.findViewById(R.id.gridView);
        // Picks the first sticker of the shown group; OK must then draw it onto the working image.
        stickers.performItemClick(stickers.getChildAt(0), 0, 0);
        press(R.id.sticker_gallery_ok);
        before = changed(before);
        press(R.id.main_stickers);
        // Back on the sticker gallery closes only the part, so the activity keeps running and the
        // image stays unchanged.
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(part());
        assertFalse(a.isFinishing());
        assertTrue(before.sameAs(a.working));

        // My work opens the collection, and back removes it from the container.
        part = press(R.id.main_my_work);
        assertTrue(part instanceof CollectionFragment);
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertNull(part());
    }
}
