/*
 * Tests the collection fragment against a MediaStoreProvider registered for the "media" authority.
 * add writes a 40x20 JPEG into the StorageDirs directory and inserts a row with bucket, bucket
 * name, orientation and modification time. show attaches a new fragment and idles. cell reaches a
 * view inside a grid row. The tests check an empty grid that later refreshes in newest-first order
 * with every cursor closed, and the fullscreen viewer opened from a cell. They also check sharing,
 * deletion after confirmation, also through a symlinked directory, and grouping into albums.
 */
package com.bramerel.collage.musically.grid.gallery;

import static com.bramerel.collage.musically.grid.collage.CollageNavigator.findFullscreen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.*;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.support.v4.view.ViewPager;
import android.support.v7.app.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bramerel.collage.musically.grid.host.MediaStoreProvider;
import com.bramerel.collage.musically.grid.storage.StorageDirs;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

@RunWith(RobolectricTestRunner.class)
public class CollectionFragmentTest {
    ActivityController<AppCompatActivity> controller;
    AppCompatActivity activity;
    CollectionFragment fragment;
    File dir;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // AsyncTasks run inline, so the fragment's queries and thumbnail loads are done by the
        // time commitNow and idling return.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        dir = new File(StorageDirs.getDirectoryPath(activity));
    }

    /**
     * Returns the absolute path so tests can compare it with the paths the fragment lists.
     */
    String add(String name, int bucket, long modified, int orientation) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("bucket_id", bucket);
        v.put("bucket_display_name", "b" + bucket);
        v.put("orientation", orientation);
        v.put("date_modified", modified);
        activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        return file.getAbsolutePath();
    }

    void show() {
        fragment = new CollectionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idleMainLooper();
    }

    View cell(int position, int id) {
        RecyclerView grid = fragment.getView().findViewById(R.id.rcv_collection);
        return grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Counts every row in the provider, which is how deletions are checked.
     */
    int rows() {
        return activity.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
    }

    /**
     * Keeps every cursor it returns so a test can assert that the fragment closed each one.
     */
    public static class Recording extends MediaStoreProvider {
        List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor cursor = super.query(uri, projection, selection, args, order);
            cursors.add(cursor);
            return cursor;
        }
    }

    @Test
    public void gridIsEmptyThenNewestFirst() throws Exception {
        // Registering Recording after setUp means the fragment shown next queries this provider.
        Recording provider = Robolectric.setupContentProvider(Recording.class, "media");
        show();
        assertEquals(0, fragment.adapter.getItemCount());
        String a = add("a", 1, 10, 0), b = add("b", 1, 30, 0), c = add("c", 1, 20, 0);
        // Pausing and resuming makes the fragment query again, so rows added after it was shown
        // appear.
        controller.pause().resume();
        for (Cursor cursor : provider.cursors) assertTrue(cursor.isClosed());
        List<String> shown = new ArrayList<>();
        for (ImageSource item : fragment.albums.get(0).items) shown.add(item.getPath());
        // The times 30, 20 and 10 put b, c, a in that order.
        assertEquals(Arrays.asList(b, c, a), shown);
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.adv_collection_fragment).getVisibility());
    }

    @Test
    public void viewerOpensAtCellPagesAndCloses() throws Exception {
        // Newest first gives c, b, a, so cell 1 is b and page 2 is a, the only picture with
        // orientation 90.
        add("a", 1, 10, 90);
        add("b", 1, 20, 0);
        add("c", 1, 30, 0);
        show();
        cell(1, R.id.item_collection_thumbnail).performClick();
        idleMainLooper();
        View viewer = findFullscreen(activity).getView();
        ViewPager pager = viewer.findViewById(R.id.vpg_fullscreen_img);
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2);
        idleMainLooper();
        boolean turned = false; // a, by its orientation
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView page = pager.getChildAt(i).findViewById(R.id.imv_fullscreen_content);
            // A 40x20 picture turned by 90 degrees is 40 high, so this finds whether page a was
            // drawn rotated.
            turned |= ((BitmapDrawable) page.getDrawable()).getBitmap().getHeight() == 40;
        }
        assertTrue(turned);
        viewer.findViewById(R.id.imb_fullscreen_back).performClick();
        idleMainLooper();
        assertNull(findFullscreen(activity));
        cell(0, R.id.item_collection_thumbnail).performClick();
        idleMainLooper();
        // While the viewer is open, onBackPressed reports that it handled back and closes the
        // viewer.
        assertTrue(fragment.onBackPressed());
        idleMainLooper();
        assertNull(findFullscreen(activity));
    }

    @Test
    public void shareSendsJpegOrToasts() throws Exception {
        String a = add("a", 1, 10, 0);
        show();
        ShadowApplication app = shadowOf(activity.getApplication());
        // With activity checking on, no activity resolves the share intent, and the fragment
        // answers with the no_share_intent toast.
        app.checkActivities(true);
        cell(0, R.id.imb_collection_share).performClick();
        assertEquals(activity.getString(R.string.no_share_intent), ShadowToast.getTextOfLatestToast());
        app.checkActivities(false);
        cell(0, R.id.imb_collection_share).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/jpeg", sent.getType());
        // The stream extra is a file URI for the stored path.
        assertEquals(Uri.fromFile(new File(a)), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    AlertDialog askDelete() {
        cell(0, R.id.imb_collection_delete).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
    }

    @Test
    public void deleteAsksThenRemovesRowAndCell() throws Exception {
        // Cell 0 is b, the newer file; after confirming, one row is left and a heads the album.
        String a = add("a", 1, 10, 0);
        add("b", 1, 20, 0);
        show();
        AlertDialog dialog = askDelete();
        assertTrue(dialog.isShowing());
        assertEquals(2, rows());
        confirm(dialog);
        assertEquals(1, rows());
        assertEquals(a, fragment.albums.get(0).items.get(0).getPath());
    }

    @Test
    public void deleteRetriesWithAbsolutePath() throws Exception {
        // The storage directory becomes a symbolic link to the files directory, so the path stored
        // in the row goes through a link; the row must still be deleted.
        dir.getParentFile().mkdirs();
        Files.createSymbolicLink(dir.toPath(), activity.getFilesDir().toPath());
        add("a", 1, 10, 0);
        show();
        confirm(askDelete());
        assertEquals(0, rows());
    }

    @Test
    public void albumsGroupByBucketNewestFirst() throws Exception {
        add("b", 7, 20, 0);
        String c = add("c", 5, 10, 0);
        String a = add("a", 5, 30, 0);
        show();
        // Album 0 lists bucket 5's paths, newest first.
        assertEquals(Arrays.asList(a, c), fragment.albums.get(0).paths);
        // The adapter shows one cell per bucket, two here.
        assertEquals(2, fragment.adapter.getItemCount());
        ImageSource cover = fragment.albums.get(2).items.get(0);
        // This entry stands for bucket 5: its path holds the bucket name "b5", and its count is
        // the bucket's two images.
        assertEquals("b5", cover.getPath());
        assertEquals(2, cover.imageCount);
        assertEquals(40, cover.getThumbnail().getWidth()); // by its MediaStore id
    }
}
