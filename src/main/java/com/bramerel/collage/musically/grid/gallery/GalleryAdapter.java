/*
 * Feeds a GridView with ImageSource entries and loads each cell's thumbnail off the UI thread. A
 * cell with a path shows a folder name and photo count; a cell without one shows a selection
 * badge. getView reuses cells through ViewHolder tags and ends each call with loadBitmap.
 * loadBitmap puts an AsyncDrawable into the ImageView; it holds the placeholder bitmap and a weak
 * link to the cell's BitmapWorkerTask. cancelPotentialLoad and onPostExecute read that link back,
 * so a reused cell drops loads it no longer needs and shows only the thumbnail of its latest
 * request.
 */
package com.bramerel.collage.musically.grid.gallery;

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
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.List;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class GalleryAdapter extends BaseAdapter {

    private static final String TAG = GalleryAdapter.class.getSimpleName();
    List<ImageSource> items;
    LayoutInflater inflater;
    GridView gridView;
    Context context;
    Bitmap emptyBitmap;
    String photosLabel = null;

    public GalleryAdapter(Context context, List<ImageSource> list, GridView imageListView) {
        this.items = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = imageListView;
        // Decoded once and shared as the placeholder inside every AsyncDrawable, so each cell
        // shows it until its thumbnail arrives.
        emptyBitmap =  BitmapFactory.decodeResource(context.getResources(), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.empty_photo);
        this.context = context;
        // Format string for the folder photo count, filled with imageCount in getView, which falls
        // back to a bare "%d" if this is null.
        this.photosLabel = context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.gallery_photos);
    }

    /**
     * Loads one ImageSource thumbnail in the background and hands it only to an ImageView that
     * still points to this task.
     */
    class BitmapWorkerTask extends AsyncTask<Long, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewRef;
        /**
         * Grid position this task loads; it stays 0 until doInBackground runs, and
         * cancelPotentialLoad treats 0 as not yet identifiable.
         */
        private long bitmapId = 0;
        private ImageSource item;

        public BitmapWorkerTask(ImageView imageView, ImageSource item) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewRef = new WeakReference<ImageView>(imageView);
            this.item = item;
        }

        // Decode image in background.
        @Override
        protected Bitmap doInBackground(Long... params) {
            this.bitmapId = params[0];
            // getThumbnail runs on the background thread, so it may block without stalling the
            // grid.
            return this.item.getThumbnail();
            }
            
        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        protected void onPostExecute(Bitmap bitmap) {

            if (isCancelled()) {
                bitmap = null;
            }
            // A cancelled task or a recycled bitmap is never shown.
            if (imageViewRef != null && bitmap != null && ! bitmap.isRecycled() ) {
                final ImageView imageView = imageViewRef.get();
                final BitmapWorkerTask bitmapWorkerTask =
                        getBitmapWorkerTask(imageView);
                // The view may have been reused for another position since this task started; its
                // drawable then points to a newer task and this result is dropped. For example, a
                // cell reused for position 12 ignores a late thumbnail for position 3.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Placeholder drawable that also carries its load task, so the task can be found from the
     * ImageView alone; the weak reference does not keep a finished or dropped task alive.
     */
    static class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference =
                    new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Returns false only when the view's current task has a nonzero id equal to data, so the
     * caller skips a duplicate load. Any other task is cancelled and true is returned. That
     * includes a task whose doInBackground has not yet set its id, and one loading position 0.
     */
    public static boolean cancelPotentialLoad(long data, ImageView imageView) {
        // O anda yuklenen gorselin  id ayni olmasi durumunda cikar.
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            if (bitmapWorkerTask.bitmapId == 0 || bitmapWorkerTask.bitmapId != data) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress.
                return false;
            }
        }
        // Bitti islem yada gecerlsiiz islem bulunmamaktdamir. imageview yuklemeye hazir
        return true;
    }

    /**
     * Gives null when the view is null, holds a drawable that is not an AsyncDrawable (for example
     * a thumbnail already set), or its task has been collected.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    public void loadBitmap(long position, ImageView imageView, ImageSource item) {
        if (cancelPotentialLoad(position, imageView)) {
            // The placeholder is set before execute so that onPostExecute finds this task on the
            // view and the next cancelPotentialLoad can see it.
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, item);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(context.getResources(),
                            emptyBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(Long.valueOf(position));
        }
    }

    /**
     * @see android.widget.ListAdapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * @see android.widget.ListAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * @see android.widget.ListAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // Ids are plain positions, the same numbers getView passes to loadBitmap as task ids.
        return position;
    }

    /**
     * @see android.widget.ListAdapter#getView(int, View, ViewGroup)
     */
    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are inflated and looked up only for a new cell; a reused cell takes the
        // ViewHolder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder = new ViewHolder();
            holder.pathText = convertView.findViewById(R.id.textView_path);
            holder.countText = convertView.findViewById(R.id.textViewCount);
            holder.thumbnail = convertView.findViewById(R.id.imageView);
            holder.textContainer = convertView
                    .findViewById(R.id.grid_item_text_container);
            holder.selectedCountText = convertView
                    .findViewById(R.id.textViewSelectedItemCount);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Each branch resets what the other branch shows, because a reused cell keeps the
        // visibility it had for its previous item.
        String path = items.get(position).getPath(); 
        // A non-empty path marks a folder cell: show its name and photo count and hide the
        // selection badge.
        if (path != null && !(path.length() == 0)) {
            if (holder.textContainer.getVisibility() == View.GONE)
                holder.textContainer.setVisibility(View.VISIBLE);
            holder.pathText.setText(items.get(position).getPath());
            if(this.photosLabel == null) {
                this.photosLabel ="%d";
            }
            holder.countText.setText(String.format(this.photosLabel, items.get(position).imageCount));
            if (holder.selectedCountText.getVisibility() == View.VISIBLE)
                holder.selectedCountText.setVisibility(View.INVISIBLE);
        } else {
            // No path marks a single image cell: hide the folder text and show the badge only when
            // selectedCount is above zero, e.g. 2 shows "2".
            if (holder.textContainer.getVisibility() == View.VISIBLE)
                holder.textContainer.setVisibility(View.GONE);
            if (items.get(position).selectedCount > 0) {
                holder.selectedCountText.setText(""
                        + items.get(position).selectedCount);
                if (holder.selectedCountText
                        .getVisibility() == View.INVISIBLE)
                    holder.selectedCountText
                            .setVisibility(View.VISIBLE);
            } else {
                if (holder.selectedCountText.getVisibility() == View.VISIBLE)
                    holder.selectedCountText.setVisibility(View.INVISIBLE);
            }
        }
        // Runs on every bind, including reused cells, so any load still running for the cell's
        // previous position is cancelled.
        loadBitmap(position, holder.thumbnail, items.get(position));
        return convertView;
    }

    static class ViewHolder {
        TextView pathText;
        TextView countText;
        TextView selectedCountText;
        ImageView thumbnail;
        View textContainer;
    }
}
