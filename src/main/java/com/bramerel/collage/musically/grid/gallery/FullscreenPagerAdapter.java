/*
 * Pages through a list of ImageSource items, inflating one full-screen image page per position and
 * loading its bitmap asynchronously with BitmapLoadTask behind a placeholder. Pages are their own
 * keys: instantiateItem returns the inflated view, and isViewFromObject and destroyItem treat the
 * object as that view.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import com.bramerel.collage.musically.grid.collage.ImageUtils;
import com.bramerel.collage.musically.grid.loader.BitmapLoadTask;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class FullscreenPagerAdapter extends PagerAdapter {
    private final Context context;
    private ArrayList<ImageSource> items;
    private Bitmap placeholder;
    private int thumbnailSize;

    public FullscreenPagerAdapter(Context context, ArrayList<ImageSource> items) {
        this.context = context;
        this.items = items;
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        thumbnailSize = ImageUtils.computeSize(context,1,1500f);
    }

    /**
     * Same load pattern as CollectionAdapter.loadThumbnail, but passes true as the fourth
     * BitmapLoadTask argument; a load starts only when cancelPotentialWork returns true.
     */
    private void loadThumbnail(long id, ImageView imgv, ImageSource source) {
        if (BitmapLoadTask.cancelPotentialWork(id, imgv)) {
            final BitmapLoadTask task = new BitmapLoadTask(context, imgv, source, true, thumbnailSize);
            final BitmapLoadTask.AsyncDrawable asyncDrawable = new BitmapLoadTask.AsyncDrawable(context.getResources(), placeholder, task);
            imgv.setImageDrawable(asyncDrawable);

            task.execute(id);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.layout_fullscreen, container,
                false);
        // An out-of-range position still returns the inflated view, but the view is never added to
        // the container and no load starts.
        if(position < items.size()){
            ImageView imgvFullscreen = view.findViewById(R.id.imv_fullscreen_content);
            // The page position, not the media id, is the load id here.
            loadThumbnail(position, imgvFullscreen, items.get(position));
            container.addView(view);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires layout_fullscreen to have a RelativeLayout root.
        RelativeLayout layout = (RelativeLayout) object;
        container.removeView(layout);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        RelativeLayout layout = (RelativeLayout) object;
        return view == layout;
    }
}
