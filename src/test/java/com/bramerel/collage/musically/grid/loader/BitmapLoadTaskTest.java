/*
 * Checks how BitmapLoadTask ties a load to an ImageView through an AsyncDrawable.
 * cancelPotentialWork keeps a task already loading the same key and cancels one for another key or
 * one that has not started. onPostExecute sets the bitmap only when its task is the one still
 * attached and not cancelled. attach builds a task for a path that does not exist and puts its
 * AsyncDrawable on the view.
 */
package com.bramerel.collage.musically.grid.loader;

import static com.bramerel.collage.musically.grid.loader.BitmapLoadTask.cancelPotentialWork;
import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.gallery.ImageSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoadTaskTest {
    Context context = RuntimeEnvironment.getApplication();
    ImageView view = new ImageView(context);

    BitmapLoadTask attach() {
        BitmapLoadTask task = new BitmapLoadTask(context, view,
                new ImageSource(context, "", 0, false, 1, 0, "/none"), false, 8);
        view.setImageDrawable(new BitmapLoadTask.AsyncDrawable(context.getResources(), null, task));
        return task;
    }

    @Test
    public void keepsTheSameStartedLoadAndOnlyAttachedOneSets() {
        // With no task on the view, new work may start.
        assertTrue(cancelPotentialWork(3, view));
        BitmapLoadTask task = attach();
        // A task that has not run doInBackground is cancelled for any key, here 0.
        assertTrue(cancelPotentialWork(0, view));
        assertTrue(task.isCancelled());
        BitmapLoadTask old = attach();
        task = attach();
        // Running it with key 3 on a missing path yields no bitmap but records the key, so a
        // request for 3 keeps it and a request for 4 cancels it.
        assertNull(task.doInBackground(3L));
        assertFalse(cancelPotentialWork(3, view));
        assertFalse(task.isCancelled());
        assertTrue(cancelPotentialWork(4, view));
        assertTrue(task.isCancelled());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // old is no longer attached and task is cancelled, so neither replaces the AsyncDrawable.
        old.onPostExecute(bitmap);
        task.onPostExecute(bitmap);
        assertTrue(view.getDrawable() instanceof BitmapLoadTask.AsyncDrawable);
        // A fresh task that is attached and not cancelled does set its bitmap.
        attach().onPostExecute(bitmap);
        assertFalse(view.getDrawable() instanceof BitmapLoadTask.AsyncDrawable);
    }
}
