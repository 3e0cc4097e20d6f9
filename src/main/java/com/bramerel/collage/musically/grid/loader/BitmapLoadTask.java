/*
 * Loads a bitmap from an ImageSource on a background thread and puts it into an ImageView. While
 * the load runs, the view holds an AsyncDrawable that keeps a weak reference to the task meant to
 * fill it. cancelPotentialWork cancels the view's current task unless that task is already loading
 * the same id, and onPostExecute sets the bitmap only if the view still points at this task, so a
 * view handed to another task does not get this result. The weak references let the view and the
 * task be collected on their own.
 */
package com.bramerel.collage.musically.grid.loader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import com.bramerel.collage.musically.grid.gallery.ImageSource;

import java.lang.ref.WeakReference;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class BitmapLoadTask extends AsyncTask<Long, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewRef;
    private ImageSource source;
    private Context context;
    private boolean useSize;
    private int size;
    /**
     * Stays 0 until doInBackground stores the id passed to execute, so cancelPotentialWork treats
     * a task that has not started as a different load.
     */
    private long loadId = 0;

    public BitmapLoadTask(Context context,
                          ImageView imageView, ImageSource source, boolean useSize, int size) {
        imageViewRef = new WeakReference<>(imageView);
        this.source = source;
        this.useSize = useSize;
        this.context = context;
        this.size = size;
    }

    /**
     * Returns true when the caller should start a new load: the view has no task, or its task was
     * cancelled because its id was 0 or different. Returns false when the same id is already
     * loading.
     */
    public static boolean cancelPotentialWork(long loadId, ImageView imageView) {
        boolean result = true;

        BitmapLoadTask task = getAttachedTask(imageView);
        if (task != null) {
            if (task.loadId == 0 || task.loadId != loadId) {
                task.cancel(true);
            } else {
                result = false;
            }
        }

        return result;
    }

    private static BitmapLoadTask getAttachedTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    @Override
    protected Bitmap doInBackground(Long... loadId) {
        // The id must be the first execute argument, or indexing the array fails.
        this.loadId = loadId[0];

        Bitmap bitmap = null;
        try {
            // The size-limited load is used only when useSize is set and the source has a path;
            // otherwise the full bitmap is loaded.
            if (useSize && source.getPath() != null) {
                bitmap = source.getScaledBitmap(size);
            } else {
                bitmap = source.getBitmap();
            }
        } catch (OutOfMemoryError | Exception e) {
            /**
             * If some exception happens loading the bitmap, the bitmap will be null anyway and
             * then we'll show the toast saying the operation failed
             */
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null)
            Toast.makeText(context, context.getString(R.string.exception_load_bitmap), Toast.LENGTH_SHORT).show();

        if (isCancelled()) {
            bitmap = null;
        }

        // The bitmap is set only if the view is still reachable, the bitmap is not recycled, and
        // the view's drawable still refers to this task.
        if (imageViewRef != null && bitmap != null) {
            if(!bitmap.isRecycled()) {
                final ImageView imageView = imageViewRef.get();
                final BitmapLoadTask attachedTask = getAttachedTask(imageView);
                if (this == attachedTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
    /**
     * Placeholder drawable that ties a view to its loading task. getTask returns null once the
     * task has been collected.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapLoadTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapLoadTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<>(task);
        }

        public BitmapLoadTask getTask() {
            return taskRef.get();
        }
    }
}
