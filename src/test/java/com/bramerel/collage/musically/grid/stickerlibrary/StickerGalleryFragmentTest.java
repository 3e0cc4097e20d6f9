/*
 * Hosts StickerGalleryFragment in a bare activity with a listener that records the stickers handed
 * over and whether the selection was cleared. Helpers click list items, press buttons, and read
 * the header and a grid cell's selected badge; each action is followed by idle so drawer
 * animations finish. The tests cover the 12-group drawer and a limit of 12 picks that blocks only
 * new picks. They also cover a selection kept across groups, cleared by the menu and reset after
 * OK, and a recycled cell that drops its old load.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

@RunWith(RobolectricTestRunner.class)
public class StickerGalleryFragmentTest {
    StickerGalleryFragment f = new StickerGalleryFragment();
    Sticker[] got;
    boolean cleared;

    @Before
    public void open() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        f.setStickerListener(new StickerGalleryFragment.OnStickerSelectedListener() {
            public void onSelectionCleared() { cleared = true; }
            public void onStickersSelected(Sticker[] s) { got = s; }
        });
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        idle();
    }

    // Robolectric draws no frames, so the drawer's settling (computeScroll) is driven here.
    void idle() {
        // 60 steps of 16 ms give the drawer about a second of animation time.
        for (int t = 0; t < 60; t++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            f.drawerLayout.computeScroll();
        }
    }

    /**
     * Gravity 3 is Gravity.LEFT, the side the drawer is checked on.
     */
    boolean drawerOpen() { return f.drawerLayout.isDrawerOpen(3); }

    void click(AdapterView<?> v, int i) {
        // getChildAt counts only visible rows, so the list position is shifted by the first
        // visible one.
        v.performItemClick(v.getChildAt(i - v.getFirstVisiblePosition()), i, i);
        idle();
    }

    void press(int id) { f.getView().findViewById(id).performClick(); idle(); }

    String header() { return f.headerText.getText().toString(); }

    int badge(int i) {
        return f.gridView.getChildAt(i).findViewById(R.id.image_view_item_selected).getVisibility();
    }

    @Test
    public void picksStickersOfAGroupAndHandsThemOver() {
        // The drawer is open on start and lists 12 entries; Emoji's name colour differs from its
        // neighbour's.
        assertTrue(drawerOpen());
        assertEquals(12, f.navDrawerList.getCount());
        TextView emoji = f.navDrawerList.getChildAt(4).findViewById(R.id.nav_item_name);
        TextView dog = f.navDrawerList.getChildAt(3).findViewById(R.id.nav_item_name);
        assertEquals("Emoji", emoji.getText().toString());
        assertNotEquals(dog.getCurrentTextColor(), emoji.getCurrentTextColor());

        // Choosing entry 5 closes the drawer and shows the monster stickers, with the header
        // counting against 12.
        click(f.navDrawerList, 5);
        assertFalse(drawerOpen());
        assertEquals(R.drawable.sticker_monster_1, f.gridAdapter.getSticker(0).resourceId);
        assertEquals("0 of 12 selected", header());
        click(f.gridView, 1);
        assertEquals(View.VISIBLE, badge(1));
        assertEquals("1 of 12 selected", header());

        // Reopening the drawer through the menu does not lose the pick here: OK still delivers the
        // one sticker.
        press(R.id.imb_fragment_sticker_menu);
        assertTrue(drawerOpen());
        press(R.id.sticker_gallery_ok);
        assertEquals(1, got.length);
        assertEquals(R.drawable.sticker_monster_2, got[0].resourceId);
    }

    @Test
    public void limitBlocksOnlyNewPicks() {
        // Preselected stickers count toward the limit, so only one more pick fits.
        f.setPreselectedCount(11);
        assertEquals("11 of 12 selected", header());
        click(f.gridView, 0);
        assertEquals("12 of 12 selected", header());
        // The 13th pick shows the limit dialog and leaves both the badge and the count unchanged.
        click(f.gridView, 1);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("You can choose up to 12 stickers.", shadowOf(d).getMessage().toString());
        assertEquals(View.INVISIBLE, badge(1));
        assertEquals("12 of 12 selected", header());
        // Unpicking still works at the limit.
        click(f.gridView, 0);
        assertEquals(View.INVISIBLE, badge(0));
        assertEquals("11 of 12 selected", header());
    }

    @Test
    public void selectionSpansGroupsAndMenuClearsIt() {
        click(f.gridView, 0);
        press(R.id.imb_fragment_sticker_menu);
        // The menu press clears the selection, reports it to the listener and hides the badge.
        assertTrue(cleared);
        assertEquals("0 of 12 selected", header());
        assertEquals(View.INVISIBLE, badge(0));
        click(f.gridView, 0);
        assertEquals("1 of 12 selected", header());
        // A pick in the group at entry 2 is added to the one made at entry 1, and going back to
        // entry 1 shows its badge again.
        click(f.navDrawerList, 2);
        click(f.gridView, 1);
        click(f.navDrawerList, 1);
        assertEquals(View.VISIBLE, badge(0));
        assertEquals("2 of 12 selected", header());
        press(R.id.sticker_gallery_ok);
        assertEquals(R.drawable.sticker_accessory_1, got[0].resourceId);
        assertEquals(R.drawable.sticker_cat_face_2, got[1].resourceId);
        // After OK the first sticker's selected count is back to 0.
        assertEquals(0, f.stickerGroups[0][0].selectedCount);
    }

    @Test
    public void onlineStickerInARecycledCellDropsTheOldLoad() {
        // The cell is first built for an ordinary sticker, then reused for an online one; after
        // idling its image must be empty, so the earlier load does not fill the reused cell.
        View cell = f.gridAdapter.getView(0, null, f.gridView);
        Sticker online = new Sticker(R.drawable.sticker_monster_1);
        online.isOnline = true;
        f.gridAdapter.setStickers(new Sticker[]{online});
        f.gridAdapter.getView(0, cell, f.gridView);
        idle();
        assertNull(((ImageView) cell.findViewById(R.id.imageView)).getDrawable());
    }
}
