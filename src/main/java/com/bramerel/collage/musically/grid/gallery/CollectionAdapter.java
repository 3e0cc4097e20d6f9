/*
 * Shows a list of ImageSource items as a grid of thumbnails, each with share and delete buttons,
 * and forwards taps to one ItemClickListener. Binding a row starts an asynchronous BitmapLoadTask
 * that draws into the row's ImageView, with a placeholder bitmap shown until it finishes. Share
 * and delete callbacks receive the item's file path, looked up in the same list the adapter
 * displays. The list is held by reference, so removeItem changes the caller's list too, and the
 * caller must notify the adapter afterwards.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

import com.bramerel.collage.musically.grid.collage.ImageUtils;
import com.bramerel.collage.musically.grid.loader.BitmapLoadTask;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class CollectionAdapter extends RecyclerView.Adapter {
    public interface ItemClickListener {
        void onItemClick(View imageView, int position);
        void onDeleteClick(View imageView, int position, String imagePath);
        void onShareClick(View imageView, int position, String imagePath);
    }
    private List<ImageSource> items;
    private Context context;
    /**
     * Decoded once in the constructor and reused by every AsyncDrawable while its load runs.
     */
    private final Bitmap placeholder;
    /**
     * Computed once per adapter and passed to every load task.
     */
    private int thumbnailSize;
    /**
     * May stay null; every click handler checks it and does nothing while it is null.
     */
    private ItemClickListener listener;

    public CollectionAdapter(Context context, List<ImageSource> items) {
        this.items = items;
        this.context = context;

        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        thumbnailSize = ImageUtils.computeSize(context,1,1500f);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * Starts a load only when cancelPotentialWork returns true for this id and view. The task is
     * wrapped in an AsyncDrawable that is set on the view before execute, so the view shows the
     * placeholder and carries a reference to its running task until the bitmap arrives.
     */
    public void loadThumbnail(long id, ImageView imgv, ImageSource source) {
        if (BitmapLoadTask.cancelPotentialWork(id, imgv)) {
            final BitmapLoadTask task = new BitmapLoadTask(context, imgv, source, false, thumbnailSize);
            final BitmapLoadTask.AsyncDrawable asyncDrawable = new BitmapLoadTask.AsyncDrawable(context.getResources(), placeholder, task);
            imgv.setImageDrawable(asyncDrawable);
            task.execute(id);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((ViewHolder) holder, position);
    }

    public void bind(ViewHolder holder, int position){
        // The item's MediaStore id is the load id, so after a removal a running load of the old
        // item at this position is not taken for the new one.
        loadThumbnail(items.get(position).getId(), holder.thumbnail, items.get(position));
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_collection, parent, false);
        return new ViewHolder(view);
    }
    /**
     * Only removes the entry from the shared list and sends no notification, so the caller must
     * call a notify method afterwards, as CollectionFragment does with notifyDataSetChanged.
     */
    public void removeItem(int pos){
        items.remove(pos);
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ImageButton shareButton;
        ImageButton deleteButton;
        public ViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.item_collection_thumbnail);
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        // The position is passed exactly as getAdapterPosition() returns it,
                        // without the range check that the two buttons use.
                        listener.onItemClick(v, getAdapterPosition());
                    }
                }
            });

            shareButton = view.findViewById(R.id.imb_collection_share);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        int pos = getAdapterPosition();
                        // The value from getAdapterPosition() is range-checked before indexing. A
                        // negative or stale index skips the callback instead of throwing.
                        if (pos >= 0 && pos < items.size()) {
                            ImageSource item = items.get(pos);
                            listener.onShareClick(v, getAdapterPosition(), item.getPath());
                        }
                    }
                }
            });

            deleteButton = view.findViewById(R.id.imb_collection_delete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        int pos = getAdapterPosition();
                        // Same bounds check as the share button, so a press on a row that is being
                        // removed does nothing.
                        if (pos >= 0 && pos < items.size()) {
                            ImageSource item = items.get(pos);
                            listener.onDeleteClick(v, getAdapterPosition(), item.getPath());
                        }
                    }
                }
            });

        }
    }
}
