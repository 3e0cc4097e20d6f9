package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Adapter to provide the GridView with its data. Uses the ViewHolder pattern.
 *
 */
public class StickerGridAdapter extends BaseAdapter {
    /** The LayoutInflater used to create views. */
    LayoutInflater inflater;
    /** The temporary view holder. */
    ViewHolder holder;
    /** The sticker data. */
    Sticker[] stickers;
    /** The GridView to which this Adapter is attached. */
    GridView gridView;
    /** The options used to decode sticker bitmaps. */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /** The Bitmap used for the ImageView placeholder. */
    Bitmap placeholderBitmap;
    Context context;
    /**
     * Instantiates a new StickerGridAdapter.
     *
     * @param context the context
     * @param stickers the sticker data
     * @param gridView the associated grid view
     */
    public StickerGridAdapter(Context context,
            Sticker[] stickers,
            GridView gridView) {
        super();

        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        // Decoded once and shared by every cell while its bitmap loads.
        placeholderBitmap = BitmapFactory.decodeResource(context.getResources(), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.empty_photo);
        this.context = context;
        // Decodes at half width and height: a 200x200 sticker becomes 100x100, a quarter of the
        // pixels.
        decodeOptions.inSampleSize = 2;
        this.stickers = stickers;

    }
    /**
     * Cancels any pending potential bitmap load. If there is no loading
     * pending, nothing happens.
     *
     * @param taskId the id of the load task
     * @param bitmapView the ImageView that will be populated with the bitmap
     * @return false if there was already a pending load of this bitmap.
     * True otherwise
     */
    public static boolean cancelPotentialLoad(
            long taskId, ImageView bitmapView) {
        // Task ids are grid positions, as passed by getView. A running task for the same position
        // is kept.
        final BitmapLoadTask loadTask = getBitmapLoadTask(bitmapView);
        if (loadTask != null) {
            // taskId is set only once doInBackground starts, so a task still at 0 is always
            // cancelled and replaced. This holds for every load of position 0 as well.
            if (loadTask.taskId == 0 || loadTask.taskId != taskId) {
                loadTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // No task was associated with the ImageView or there was another
        // task associated. Both cases require a new task.
        return true;
    }
    /**
     * Gets the bitmap load task.
     *
     * @param bitmapView the ImageView populated by a load task
     * @return the BitmapLoadTask or null
     */
    private static BitmapLoadTask getBitmapLoadTask(
            ImageView bitmapView) {
        // Null both for a null view and for one whose drawable is no longer an AsyncDrawable, as
        // after the bitmap was set.
        if (bitmapView != null) {
            final Drawable drawable = bitmapView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable =
                        (AsyncDrawable) drawable;
                // A cleared weak reference also yields null, which callers treat as no load.
                return asyncDrawable.getBitmapLoadTask();
            }
        }
        return null;
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public int getCount() {
        // stickers must not be null.
        return stickers.length;
    }
    /**
     * Gets the sticker.
     *
     * @param position the position
     * @return the sticker
     */
    public Sticker getSticker(int position) {
        return stickers[position];
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public Object getItem(int position) {
        return getSticker(position);
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow the sticker when the group changes.
        return position;
    }
    /**
     * Loads a bitmap from a resource and displays it in an ImageView.
     *
     * @param taskId the id of the load task
     * @param imageView the ImageView used to display the image
     * @param resId the resource ID of the image to load
     */
    public void loadBitmap(long taskId, ImageView imageView, int resId) {
        if (cancelPotentialLoad(taskId, imageView)) {
            // The placeholder carries the task before execute, so a later bind of the same
            // ImageView can find and cancel it.
            final BitmapLoadTask task = new BitmapLoadTask(imageView, context.getResources(), resId);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(context.getResources(), placeholderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(taskId);
        }
    }
    /**
     * Loads the bitmap.
     *
     */
    class BitmapLoadTask extends AsyncTask<Long, Void, Bitmap> {
        /** The ImageView that will be populated by loaded bitmap data. */
        private final WeakReference<ImageView> imageViewRef;
        /** The android resource ID. */
        private int resourceId = 0;
        /** The task ID. */
        private long taskId = 0;
        /** The Resources to access the data from. */
        private Resources resources;
        /**
         * Instantiates a new BitmapLoadTask.
         *
         * @param imageView the first view
         * @param res the Resources
         * @param resourceID the resource id
         */
        public BitmapLoadTask(ImageView imageView, Resources res, Integer resourceID) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewRef = new WeakReference<ImageView>(imageView);
            resourceId = resourceID;
            resources = res;
        }

        /**
         * {@inheritDoc}
         */

        @Override
        protected Bitmap doInBackground(Long... params) {
            // Recorded here on the worker thread; until then the id stays 0.
            taskId = params[0];
            // decodeOptions is shared by all tasks of this adapter.
            return BitmapFactory.decodeResource(resources, resourceId, decodeOptions);
        }
        /**
         * {@inheritDoc}
         */

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Drop the result if the task was cancelled
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewRef != null && bitmap != null) {
                final ImageView imageView = imageViewRef.get();
                final BitmapLoadTask loadTask = getBitmapLoadTask(imageView);
                // Only the task still attached to the view sets the bitmap, so a recycled cell now
                // bound to another position keeps its newer load.
                if ((this == loadTask) && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

    }
    /**
     * {@inheritDoc}
     */

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null)
        {
            view = inflater.inflate(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.layout.item_sticker_grid, null);
            // holder is an adapter field reassigned on every call; its value only means something
            // within this call.
            holder = new ViewHolder();
            holder.image = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.imageView);
            holder.selectedBadge = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.image_view_item_selected);
            view.setTag(holder);
        }
        else
        {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        // Only stickers that are not online load a bitmap here. An online one drops what a
        // recycled cell still shows or loads; -1 matches no position, so its load is cancelled.
        if(!stickers[position].isOnline) {
            loadBitmap(position, holder.image, stickers[position].resourceId);
        } else {
            cancelPotentialLoad(-1, holder.image);
            holder.image.setImageDrawable(null);
        }
        // Recycled cells carry the old badge state, so it is set from selectedCount on every bind.
        if(stickers[position].selectedCount > 0) {
            if(holder.selectedBadge.getVisibility() == View.INVISIBLE) {
                holder.selectedBadge.setVisibility(View.VISIBLE);
            }
        } else {
            if(holder.selectedBadge.getVisibility() == View.VISIBLE) {
                holder.selectedBadge.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
    /**
     * Sets the stickers to be displayed in the GridView.
     *
     * @param stickers the new stickers
     */
    public void setStickers(Sticker[] stickers) {
        // The caller must call notifyDataSetChanged afterwards, as NavItemClickListener does.
        this.stickers = stickers;
    }
    /**
     * Class AsyncDrawable.
     * BitmapDrawable that references a BitmapLoadTask, so that a new task
     * can be assigned to the drawable.
     */
    static class AsyncDrawable extends BitmapDrawable {
        /** The reference to a BitmapLoadTask. */
        private final WeakReference<BitmapLoadTask> taskRef;

        /**
         * Instantiates a new asynchronous load drawable.
         *
         * @param res the Resources
         * @param bitmap the Bitmap
         * @param loadTask the BitmapLoadTask assigned to a ImageView
         */
        public AsyncDrawable(Resources res, Bitmap bitmap,
                BitmapLoadTask loadTask) {
            super(res, bitmap);
            // Weak, so the drawable does not keep the task alive.
            taskRef = new WeakReference<BitmapLoadTask>(loadTask);
        }
        /**
         * Gets the bitmap load task.
         *
         * @return the BitmapLoadTask
         */
        public BitmapLoadTask getBitmapLoadTask() {
            return taskRef.get();
        }
    }
    /**
     * The Class ViewHolder.
     */
    static class ViewHolder {
        /** The image. */
        ImageView image;
        /** The selected badge. */
        ImageView selectedBadge;
    }
}
