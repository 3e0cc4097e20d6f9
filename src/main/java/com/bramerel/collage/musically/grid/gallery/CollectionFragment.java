/*
 * Builds a gallery of the app's saved images from MediaStore and shows the newest bucket as a
 * two-column grid with share and delete actions, plus a banner ad unless AdPolicy reports ad-free.
 * Each onResume reloads the albums from the content resolver, replaces the adapter and restores
 * the scroll state saved just before. Item taps open a FullscreenFragment over the same list, and
 * a confirmed delete removes the MediaStore row and the list entry. handleBack serves both the
 * header back button and onBackPressed.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.collage.musically.grid.collage.CollageNavigator;
import com.bramerel.collage.musically.grid.loader.AdPolicy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class CollectionFragment extends Fragment {
    private static final String TAG = CollectionFragment.class.getSimpleName();
    /**
     * Rebuilt by loadAlbums: one Album per bucket in order of first appearance, followed by one
     * extra Album whose items are the bucket covers.
     */
    List<Album> albums;
    CollectionAdapter adapter;
    Activity activity;
    View backButton;
    private RecyclerView recyclerView;
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private AdView adView;
    /**
     * Receives onBack when there is no visible fullscreen viewer to close; may be null.
     */
    OnBackListener listener;
    /**
     * Grid scroll state captured in onResume before the adapter is replaced, and applied later by
     * RestoreLayoutTask.
     */
    Parcelable layoutState;
    private GridLayoutManager layoutManager;
    View.OnClickListener backClickListener = new BackClickListener();


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for loadAlbums and buildAlbumItems, which use it for the content resolver and as
        // the ImageSource context.
        this.activity = getActivity();
    }

    public void setOnBackListener(OnBackListener listener) {
        this.listener = listener;
    }

    public interface OnBackListener {
        void onBack();
    }

    public boolean onBackPressed() {
        return handleBack();
    }

    @Override
    public void onDestroy() {
        // The ad view is released before super.onDestroy runs.
        if (adView != null) {
            adView.removeAllViews();
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Closes the fullscreen viewer when findFullscreen returns one and it is visible. Otherwise
     * hands back to the listener. Both paths return true.
     */
    boolean handleBack() {
        FullscreenFragment fullscreenFragment = CollageNavigator.findFullscreen(getActivity());
        if (fullscreenFragment != null && fullscreenFragment.isVisible()) {
            fullscreenFragment.close();
            return true;
        } else {
            if (listener != null) {
                listener.onBack();
            }
            return true;
        }
    }

    class BackClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the header back button triggers back handling; any other view sharing this
            // listener is ignored.
            if (id == R.id.gallery_header_back_button) {
                handleBack();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        if (layoutManager != null) {
            try {
                // Saved before setupAdapter swaps in a new adapter, which resets the grid's scroll
                // position. A failure here just keeps the previous saved state.
                layoutState = layoutManager.onSaveInstanceState();
            } catch (Exception e) {

            }
        }
        loadAlbums();
        setupAdapter();
        // Restoring only happens when the grid was scrolled past the first item. It is posted so
        // it runs after the new adapter has been laid out.
        if(albums != null && firstVisiblePosition > 0){
            if(recyclerView != null){
                recyclerView.post(new RestoreLayoutTask());
            }
        }
        adapter.notifyDataSetChanged();
    }

    class RestoreLayoutTask implements Runnable{

        @Override
        public void run() {
            if(layoutState != null){
                layoutManager.onRestoreInstanceState(layoutState);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_collection, container, false);

        // One builder serves all delete prompts: its positive button is replaced on every delete
        // click, and the negative button only dismisses.
        dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setMessage(R.string.collage_lib_delete_message);
        dialogBuilder.setNegativeButton(R.string.collage_lib_header_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        backButton = view.findViewById(R.id.gallery_header_back_button);
        backButton.setOnClickListener(backClickListener);
        recyclerView = view.findViewById(R.id.rcv_collection);

        layoutManager = new GridLayoutManager(getActivity(), 2);
        // The 10dp spacing is converted to pixels for the current screen density.
        GridSpacingItemDecoration decoration = new GridSpacingItemDecoration(2, dpToPx(10), true);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);

        adView = view.findViewById(R.id.adv_collection_fragment);
        // Ad-free users get no banner and no ad request.
        if (AdPolicy.isAdFree(getActivity())) {
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }

        return view;
    }

    private void setupAdapter() {
        // Shows albums.get(0).items, the bucket holding the most recently modified image; when the
        // query found nothing, that entry is the extra cover album with an empty list. The list is
        // passed by reference, so adapter removals change it.
        if (albums.size() > 0) {
            adapter = new CollectionAdapter(getActivity(), albums.get(0).items);
        } else {
            adapter = new CollectionAdapter(getActivity(), new ArrayList<ImageSource>());
        }
        adapter.setListener(new CollectionItemListener());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Removes the MediaStore Files row whose DATA column matches the file, trying the canonical
     * path first and using the absolute path if canonicalisation throws. If nothing was deleted
     * and the absolute path differs, for example a path through a symbolic link, a second delete
     * uses the absolute path.
     */
    private void deleteFromMediaStore(final ContentResolver resolver, final File file) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = resolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                resolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

    /**
     * Queries images whose DATA path contains the app's directory name, newest modified first, and
     * groups the rows by BUCKET_ID. bucketIdList grows in step with albums, so a bucket's index in
     * it is its album index. Example: rows A in bucket 5, B in bucket 7 and C in bucket 5 give
     * albums [5: A, C] and [7: B], each keeping ids, orientations and paths in parallel lists.
     * Always returns true.
     */
    private boolean loadAlbums() {
        albums = new ArrayList<>();
        List bucketIdList = new ArrayList();
        ContentResolver cr = activity.getContentResolver();
        String selection = "_data like ? ";
        String[] selectionArgs = {"%" + getString(R.string.directory) + "%"};
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                        MediaStore.Images.ImageColumns.BUCKET_ID, MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.ORIENTATION,MediaStore.Images.ImageColumns.DATA
                }, selection, selectionArgs, MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
            int bucketDisplayNameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
            int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            int orientationIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.ORIENTATION);
            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            do {
                Album album = new Album();
                album.bucketId = cursor.getInt(bucketIdIndex);
                if (bucketIdList.contains(album.bucketId)) {
                    int index = bucketIdList.indexOf(album.bucketId);
                    Album existingAlbum = albums.get(index);
                    existingAlbum.mediaIds.add(cursor.getLong(idIndex));
                    existingAlbum.orientations.add(cursor.getInt(orientationIndex));
                    existingAlbum.paths.add(cursor.getString(dataIndex));
                } else {
                    bucketIdList.add(album.bucketId);
                    album.name = cursor.getString(bucketDisplayNameIndex);
                    // Rows come newest first, so the cover is the bucket's most recently modified
                    // image.
                    album.coverId = cursor.getLong(idIndex);
                    album.mediaIds.add(album.coverId);
                    albums.add(album);
                    album.orientations.add(cursor.getInt(orientationIndex));
                    album.paths.add(cursor.getString(dataIndex));
                }
            } while (cursor.moveToNext());

            List<ImageSource> items = new ArrayList<>();

            for (int i = 0; i < albums.size(); i++) {
                items.add(new ImageSource
                        (activity, albums.get(i).name, albums.get(i).mediaIds.size(),
                                true, albums.get(i).coverId, albums.get(i).orientations.get(0)));
            }

            // The extra album at the end holds one cover item per bucket
            albums.add(new Album());
            albums.get(albums.size() - 1).items = items;
            // The bound stops before the extra cover album, whose items are already set.
            for (int i = 0; i < albums.size()-1; i++) {
                albums.get(i).items = buildAlbumItems(i);
            }
        }else {
            // With no rows, albums is empty here, so this only adds the cover album with an empty
            // item list.
            List<ImageSource> items = new ArrayList<>();

            for (int i = 0; i < albums.size(); i++) {
                items.add(new ImageSource
                        (activity, albums.get(i).name, albums.get(i).mediaIds.size(),
                                true, albums.get(i).coverId, albums.get(i).orientations.get(0)));
            }

            albums.add(new Album());
            albums.get(albums.size() - 1).items = items;
            for (int i = 0; i < albums.size()-1; i++) {
                albums.get(i).items = buildAlbumItems(i);
            }
        }
        // Closed on both paths, including when the cursor held no rows.
        if (cursor != null) cursor.close();
        return true;
    }

    private void openFullscreen(int position) {
        // Opens over albums.get(0).items, the same list the grid shows, so the tapped position
        // indexes the same image. The cast holds because loadAlbums builds these lists as
        // ArrayList.
        CollageNavigator.showFullscreen(getActivity(), R.id.fml_collection_fullscreen, (ArrayList<ImageSource>) albums.get(0).items, position);

    }

    private int dpToPx(int dp) {
        Resources r = getResources();
        // Example: 10dp at density 2.0 gives 20px after rounding.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    private List<ImageSource> buildAlbumItems(int pos) {
        List<ImageSource> retList = new ArrayList<>();
        Album album = albums.get(pos);
        List<Long> imgIds = album.mediaIds;
        List<Integer> orientations = album.orientations;
        List<String> paths = album.paths;
        for (int i = 0; i < imgIds.size(); i++) {
            // Entries have an empty name and zero count, and carry the id, orientation and path
            // from the same index of the album's parallel lists.
            ImageSource item = new ImageSource(activity, "", 0, false, imgIds.get(i), orientations.get(i), paths.get(i));
            retList.add(item);
        }
        return retList;
    }

    class CollectionItemListener implements CollectionAdapter.ItemClickListener {

        @Override
        public void onItemClick(View imageView, int position) {
            openFullscreen(position);
        }

        @Override
        public void onDeleteClick(View imageView, final int position, final String path) {
            // Setting the positive button on each click rebinds the shared builder to this item's
            // position and path before a new dialog is created.
            dialogBuilder.setPositiveButton(R.string.collage_lib_context_button_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    File file = new File(path);
                    // A missing file leaves both the list and MediaStore untouched.
                    if (file.exists()) {
                        deleteFromMediaStore(getActivity().getContentResolver(), file);
                        adapter.removeItem(position);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            dialog = dialogBuilder.create();
            dialog.show();

        }

        @Override
        public void onShareClick(View imageView, final int position, final String path) {
            try {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sharingIntent.setType("image/jpeg");
                // A null path starts nothing. Any exception from building or starting the share,
                // such as no app handling it, shows the no-share toast.
                if (path != null) {
                    sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                    startActivity(sharingIntent);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), getString(R.string.no_share_intent), Toast.LENGTH_LONG).show();
            }
        }
    }
}
