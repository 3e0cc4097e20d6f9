/*
 * Shows stickers in a grid inside a fragment, with a left navigation drawer whose entries switch
 * the grid between sticker groups. onAttach stores the context. onCreateView wires the buttons and
 * builds the nav items, with source items first and eleven bundled ones after them.
 * onActivityCreated then builds the sticker groups lazily, attaches a StickerGridAdapter and opens
 * the drawer after a delay. Selection state lives in two places that must stay in step: each
 * Sticker's selectedCount (set to 0 or 1 here) and the selectedStickers list; preselectedCount is
 * added to them and the total is capped at maxSelection. The OK button hands a copy of the
 * selection to the OnStickerSelectedListener, or removes the fragment if no listener is set.
 */
package com.bramerel.collage.musically.grid.stickerlibrary;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bramerel.collage.musically.grid.source.StickerSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class StickerGalleryFragment is a Fragment
 * that uses a GridView to display available stickers.
 * Clients can set a OnStickerSelectedListener to react to
 * sticker selection.
 *
 */
public class StickerGalleryFragment extends Fragment implements
        AdapterView.OnItemClickListener {
    /** The Context. */
    Context context;
    /** The Activity. */
    Activity activity;
    /** The GridView with stickers. */
    GridView gridView;
    /** The layout of the grid content. */
    private LinearLayout gridContentLayout;
    /** The OnStickerSelectedListener that is notified of clicks. */
    OnStickerSelectedListener stickerListener;
    /** The Adapter binding the data to the gridview. */
    StickerGridAdapter gridAdapter;
    /** The maximum number of stickers to select. */
    final int maxSelection = 12;
    /** The number of pending loads. */
    int pendingLoads = 0;
    /** The progress view. */
    View progressView;
    /** The TextView that displays the # items selected. */
    TextView headerText;
    /** The currently active navigation position. */
    int currentNavIndex = defaultNavPosition;
    /** The default navigation position. */
    public static int defaultNavPosition = 0;
    /** The toggle button that opens the drawer. */
    ImageView toggleButton;
    /** The slide in animation for the toggle button. */
    Animation slideInAnimation;
    /** The slide out animation for the toggle button. */
    Animation slideOutAnimation;
    /** The x-offset for the drawer (based on layout). */
    int drawerOffset = 0;
    /** Self reference for onClick handler. */
    final StickerGalleryFragment self = this;
    /** The slide offset of the drawer in x. */
    float slideOffsetX = 0;
    /** The OnCLickListener for the menu items. */
    View.OnClickListener buttonClickListener = new MenuButtonClickListener();
    /** The sticker groups to be displayed in the grid. */
    Sticker[][] stickerGroups;
    /** The navigation items to be displayed on the left panel. */
    NavItem[] navItems;
    /** Sticker's currently selected. */
    List<Sticker> selectedStickers = new ArrayList<Sticker>();
    /** The count of already preselected stickers. */
    int preselectedCount = 0;
    /** The ListView of items in the navigation drawer. */
    ListView navDrawerList;
    /** The DrawerLayout. */
    DrawerLayout drawerLayout;
    /** Create a new Fragment instance. */
    public StickerGalleryFragment() {
        super();
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public void onStart() {
        super.onStart();
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(
                rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.layout.sticker_fragment_gallery, container, false);
        // The progress view may be missing from the layout, so it is null-checked here and at
        // every later use; it starts hidden.
        progressView = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.progress_download);
        if (progressView != null) {
            progressView.setVisibility(View.INVISIBLE);
        }
        headerText = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.textView_header);
        // Before anything is picked, the header uses the zero-state string, formatted with the
        // limit of 12.
        headerText.setText(String.format(getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_items_selected_zero), maxSelection));

        ImageButton menuItem = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.imb_fragment_sticker_menu);
        // The menu button goes through MenuButtonClickListener to resetSelection, which either
        // clears the selection or opens the drawer.
        menuItem.setOnClickListener(buttonClickListener);

        gridContentLayout = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.grid_content_layout);
        // Only the font studio flavour uses its own bar background
        if ("PhotoEditorCollageMakerPro".equals("FontStudioOverlay")) {
            gridContentLayout.setBackgroundColor(ContextCompat.getColor(context, rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.color.sticker_bar_background_font_studio_project));
        }

        menuItem = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.sticker_gallery_ok);
        // Both buttons share one listener, which tells them apart by view id.
        menuItem.setOnClickListener(buttonClickListener);

        toggleButton = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.toggle_button);
        slideInAnimation = AnimationUtils.loadAnimation(getActivity(),
                rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.anim.slide_in_left_galler_toggle);
        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.anim.slide_out_left_gallery_toggle);
        // With fill-after set, a view keeps the last frame of the animation instead of snapping
        // back when it ends.
        slideInAnimation.setFillAfter(true);
        slideOutAnimation.setFillAfter(true);

        // Any touch on the toggle opens the drawer; see DrawerTouchListener.
        toggleButton.setOnTouchListener(new DrawerTouchListener());
        // Posted rather than run now, so the offset is read from the view's message queue after
        // the current pass; it uses the button's width and its position on screen.
        toggleButton.post(new UpdateDrawerOffsetTask());

        // loadNavItems reads strings through context, which onAttach has already set by the time
        // this view is created.
        loadNavItems();
        NavItemAdapter navAdapter = new NavItemAdapter(getActivity(), navItems);

        drawerLayout = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.layout_gallery_fragment_drawer);
        navDrawerList = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.sticker_nav_drawer);
        // The header sits at list position 0 and is not selectable, so nav item n appears at list
        // position n + 1; this offset is used again below and in NavItemClickListener.
        navDrawerList.addHeaderView(inflater.inflate(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.layout.layout_sticker_header, null, false), null, false);
        navDrawerList.setAdapter(navAdapter);
        // Adding 1 skips the header row, so the checked row matches the group that setupGrid
        // shows.
        navDrawerList.setItemChecked(defaultNavPosition+1, true);
        navDrawerList.setOnItemClickListener(new NavItemClickListener());

        // The listener moves the toggle button along with the drawer as it slides.
        drawerLayout.setDrawerListener(new DrawerSlideListener());

        return view;
    }

    /**
     * Fill stickerGroups[][].
     *
     * @param start the start index of stickerGroups[][]
     * @param end   the end index of stickerGroups[][]
     * @param resources the sticker resource ids per group
     */
    private void fillStickerGroups(int start, int end, int[][] resources) {
        // A null array fills nothing, and the slots from start to end stay null.
        if (resources != null) {
            int j = 0;
            // i walks the target slots from start, while j walks the source rows from 0. The
            // caller must keep end - start within resources.length.
            for(int i = start; i < end; i++,j++) {
                // Each group gets exactly as many Sticker objects as its row has resource ids.
                stickerGroups[i] = new Sticker[resources[j].length];
                for(int k =0; k < resources[j].length; k++) {
                    stickerGroups[i][k] = new Sticker(resources[j][k]);
                }
            }
        }
    }

    /**
     * Set up the GridView with adapter and click listener.
     */
    private void setupGrid() {
        // getView() is non-null only after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        gridView = getView().findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.gridView);
        if (stickerGroups == null) {
            loadStickerGroups();
        }
        // The grid first shows group defaultNavPosition, the same group that is checked in the
        // drawer.
        gridAdapter = new StickerGridAdapter(context, stickerGroups[defaultNavPosition], gridView);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(this);
    }
    /**
     * Build the sticker groups from the source groups followed by the bundled groups.
     */
    private void loadStickerGroups() {
        int sectionCount = 0;

        // Groups from StickerSource come first and the bundled StickerResources groups follow. For
        // example, 2 source rows and 3 bundled rows give 5 slots: slots 0 and 1 are filled from
        // the source and slots 2 to 4 from the bundled rows.
        int[][] onlineStickers = StickerSource.getStickerIds();
        sectionCount = onlineStickers == null ? 0 : onlineStickers.length;
        sectionCount += StickerResources.stickerIds.length;
        stickerGroups = new Sticker[sectionCount][];
        fillStickerGroups(0, onlineStickers == null ? 0 : onlineStickers.length, onlineStickers);
        fillStickerGroups(onlineStickers == null ? 0 : onlineStickers.length, sectionCount, StickerResources.stickerIds);
    }
    /**
     * Reset selection.
     */
    public void resetSelection() {
        // The same button does two things: when the drawer is open it clears the selection, and
        // otherwise it only opens the drawer.
        if(drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            int sectionCount = stickerGroups.length;
            for (int i = 0; i < sectionCount; i++) {
                // This assumes every group slot was filled; a null slot would throw here.
                for (Sticker sticker : stickerGroups[i]) {
                    sticker.selectedCount = 0;
                }
            }
            selectedStickers.clear();
            // A listener must have been set through setStickerListener before this point, because
            // there is no null check.
            stickerListener.onSelectionCleared();
            // Shows the cleared count in the header and hides the badges.
            setPreselectedCount(preselectedCount);
            // The visible cells are rebuilt so that getView reads the reset counts and hides their
            // badges.
            gridAdapter.notifyDataSetChanged();
            gridView.invalidateViews();
        }
        else{
            drawerLayout.openDrawer(navDrawerList);
        }
    }
    /**
     * Class MenuButtonClickListener
     * See {@link View.OnClickListener}.
     */
    class MenuButtonClickListener implements View.OnClickListener {
        /**
         * {@inheritDoc}
         */

        @Override
        public void onClick(View v) {
            int itemId = v.getId();
            if(itemId == rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.imb_fragment_sticker_menu)
                resetSelection();
            if(itemId == rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.sticker_gallery_ok) {
                // After 30 seconds, DelayedFinishTask removes the fragment if loads are still
                // pending at that time.
                new Handler().postDelayed(new DelayedFinishTask(), 30000);
                // clear selections
                int sectionCount = stickerGroups.length;
                // Counts are reset across all groups, not just the visible one, because selections
                // can span groups.
                for (int i = 0; i < sectionCount; i++) {
                    for (Sticker sticker : stickerGroups[i]) {
                        sticker.selectedCount = 0;
                    }
                }
                // The selection is copied into an array before the list is cleared, so the
                // listener receives a snapshot.
                int selSize = selectedStickers.size();
                Sticker[] stickers = new Sticker[selSize];
                for (int i = 0; i < selSize; i++) {
                    stickers[i] = selectedStickers.get(i);
                }
                selectedStickers.clear();
                if (stickerListener == null) {
                    // remove fragment
                    getActivity().getSupportFragmentManager().beginTransaction().remove(self).commit();
                } else {
                    // The listener is called only when no loads are pending; otherwise the delayed
                    // task decides what happens.
                    if(pendingLoads <= 0) {
                        if (progressView != null) {
                            progressView.setVisibility(View.INVISIBLE);
                        }
                        if(stickerListener != null) {
                            stickerListener.onStickersSelected(stickers);
                        } else {
                            getActivity().getSupportFragmentManager().beginTransaction().remove(self).commit();
                        }
                    }
                }
            }
        }
        /**
         * Class DelayedFinishTask.
         * See {@link Runnable}.
         */
        class DelayedFinishTask implements Runnable {
            /**
             * {@inheritDoc}
             */

            @Override
            public void run() {
                // The fragment is removed only if loads are still pending when the 30-second delay
                // has passed.
                if(pendingLoads > 0) {
                    if (progressView != null) {
                        progressView.setVisibility(View.INVISIBLE);
                    }
                    // getActivity() is null once the fragment is detached, so no transaction is
                    // attempted then.
                    if(getActivity() != null) {
                        getActivity().getSupportFragmentManager().beginTransaction().remove(self).commit();
                    }
                }
            }
        }
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // gridView is null until setupGrid runs. Hiding the fragment refreshes the cells so that
        // their badges match the current counts.
        if (gridView != null && !isVisibleToUser) {
            gridAdapter.notifyDataSetChanged();
            gridView.invalidateViews();
        }
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getActivity() is already set once super.onAttach returns, so both fields get the
        // attached activity.
        context = getActivity();
        this.activity = getActivity();
    }
    /**
     * Sets the StickerSelectedListener.
     *
     * @param listener the new sticker listener
     */
    public void setStickerListener(OnStickerSelectedListener listener) {
        // The listener may be null; a null listener makes the OK button remove the fragment
        // instead.
        stickerListener = listener;
    }
    /**
     * Sets the count of already preselected stickers and updates the header.
     *
     * @param preselectedCount the count of preselected stickers
     */
    public void setPreselectedCount(int preselectedCount) {
        this.preselectedCount = preselectedCount;
        if (headerText != null) {
            // Java adds the two ints before joining them to the string. For example, 3 preselected
            // and 2 selected put 5 in front of the formatted suffix.
            headerText.setText(this.preselectedCount + selectedStickers.size() + String.format(getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_items_selected), maxSelection));
        }
    }
    /**
     * {@inheritDoc}
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupGrid must run before anything uses gridAdapter, such as clicks on the grid or on
        // nav items.
        setupGrid();
        setupNavigation();

        if(drawerLayout != null) {
            // The drawer is opened 600 ms after setup.
            drawerLayout.postDelayed(new OpenDrawerTask(), 600);
        }
    }
    /**
     * Class OpenDrawerTask.
     * See {@link Runnable}.
     */
    class OpenDrawerTask implements Runnable {
        /**
         * {@inheritDoc}
         */

        @Override
        public void run() {
            // Opening the drawer moves the toggle through DrawerSlideListener.onDrawerSlide.
            drawerLayout.openDrawer(navDrawerList);
        }
    }
    /**
     * Load nav items.
     */
    void loadNavItems() {
        // Nav items are built only once; later calls keep the existing array.
        if(navItems == null) {
            NavItem[] onlineResources = StickerSource.getNavItems(context);
            int onlineCount = 0;
            if(onlineResources != null) {
                onlineCount = onlineResources.length;
                // Source items take slots 0 to onlineCount - 1, and the 11 bundled items are
                // placed after them.
                navItems = new NavItem[onlineCount + 11];
                for(int i = 0; i < onlineResources.length; i++) {
                    navItems[i] = onlineResources[i];
                }
            } else {
                navItems = new NavItem[11];
            }
            // The bundled items carry the ids 101 to 111 in the order they are added here.
            navItems[onlineCount+0] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_accessory), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_accessory, 101);
            navItems[onlineCount+1] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_cat_face), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_cat_face_44, 102);
            navItems[onlineCount+2] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_dog_face), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_dog_face, 103);
            navItems[onlineCount+3] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_emoji), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_emoji, 104);
            navItems[onlineCount+4] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_monster), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_monster, 105);
            navItems[onlineCount+5] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_glasses), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_glasses, 106);
            navItems[onlineCount+6] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_hat), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_hat_18, 107);
            navItems[onlineCount+7] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_flower_crown), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_flower_crown_17, 108);
            navItems[onlineCount+8] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_rainbow), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_rainbow_05, 109);
            navItems[onlineCount+9] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_text), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_text_04, 110);
            navItems[onlineCount+10] = new NavItem(context.getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_navigation_name_list_others), rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.drawable.list_other_48, 111);

            // With no source items onlineCount is 0, so slots 9, 4 and 3 are the text, monster and
            // emoji items.
            if(onlineResources == null) {
                navItems[9].highlighted = true;
                navItems[4].highlighted = true;
                navItems[3].highlighted = true;
            }

        }
    }
    /**
     * Setup navigation panel.
     */
    void setupNavigation() {

    }
    /**
     * {@inheritDoc}
     */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // New picks are blocked once the total reaches the limit. For example, 4 preselected and 8
        // selected make 12, so an unselected sticker shows the dialog, while clicking a selected
        // one can still unselect it.
        if(preselectedCount + selectedStickers.size() >= maxSelection &&
                gridAdapter.stickers[position].selectedCount == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // set dialog message
            builder.setMessage(String.format(getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_choose_limit), maxSelection))
                    .setPositiveButton("OK", new EmptyDialogClickListener());
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
            return;
        }
        // The click toggles the count between 0 and 1.
        if (gridAdapter.stickers[position].selectedCount == 0) {
            gridAdapter.stickers[position].selectedCount++;
        } else {
            gridAdapter.stickers[position].selectedCount = 0;
        }

        // toggle selection badge
        ImageView selectedBadge = view.findViewById(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.id.image_view_item_selected);
        // The badge on the clicked cell is updated directly, so the grid does not need to redraw.
        if (selectedBadge.getVisibility() == View.INVISIBLE && gridAdapter.stickers[position].selectedCount == 1) {
            selectedBadge.setVisibility(View.VISIBLE);
        }
        if (selectedBadge.getVisibility() == View.VISIBLE && gridAdapter.stickers[position].selectedCount == 0) {
            selectedBadge.setVisibility(View.INVISIBLE);
        }
        // Handle selectedStickers
        Sticker clickedSticker = gridAdapter.stickers[position];
        // A count other than 1 means the sticker was just unselected. The first entry with the
        // same identity (==) is removed from the list.
        if (gridAdapter.stickers[position].selectedCount != 1) {
            for (int i = 0; i < selectedStickers.size(); i++) {
                if (selectedStickers.get(i) == clickedSticker) {
                    selectedStickers.remove(i);
                    break;
                }
            }
        } else {
            // A count of 1 means the sticker was just picked, so it is appended to the list; list
            // order follows click order.
            selectedStickers.add(gridAdapter.stickers[position]);
        }
        // Update text
        headerText.setText(preselectedCount + selectedStickers.size() + String.format(getString(rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.string.sticker_items_selected), maxSelection));
    }
    /**
     * Listener notified when the selection is cleared or stickers are selected.
     */
    public interface OnStickerSelectedListener {
        /**
         * Called when the selection is cleared.
         */
        public void onSelectionCleared();
        /**
         * Called when one or more stickers have been selected.
         *
         * @param stickers the selected stickers
         */
        public void onStickersSelected(Sticker[] stickers);
    }

    class UpdateDrawerOffsetTask implements Runnable {
        /**
         * {@inheritDoc}
         */

        @Override
        public void run() {
            // This runs from the toggle button's queue, after the view has been set up.
            updateDrawerOffset();
        }
    }

    void updateDrawerOffset() {
        // getLocationOnScreen writes x into pos[0] and y into pos[1].
        int[] pos = {0,0};
        toggleButton.getLocationOnScreen(pos);
        // The offset is the button's right edge on screen. For example, x = 0 with a width of 48
        // gives 48.
        drawerOffset = pos[0] + toggleButton.getWidth();
    }

    class DrawerSlideListener extends DrawerLayout.SimpleDrawerListener {
        /**
         * {@inheritDoc}
         */

        @Override
        public void onDrawerStateChanged(int newState) {
        }
        /**
         * {@inheritDoc}
         */

        @SuppressLint("NewApi")
        @Override
        public void onDrawerOpened(View drawerView) {
        }
        /**
         * {@inheritDoc}
         */

        @SuppressLint("NewApi")
        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
        }
        /**
         * {@inheritDoc}
         */

        @SuppressLint("NewApi")
        @Override
        public void onDrawerSlide(View drawerView,
                float slideOffset) {
            // If the offset was read before layout and is still 0, it is read again here.
            if(drawerOffset <= 0) {
                updateDrawerOffset();
            }
            // slideOffset runs from 0 (closed) to 1 (open). With an offset of 48, half open gives
            // x = -24 and fully open gives -48, which pushes the button off the left edge.
            slideOffsetX = -slideOffset*drawerOffset;
            // View.setX exists only from API level 11 (Honeycomb), so older versions leave the
            // button where it is.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                toggleButton.setX(slideOffsetX);
            }
        }

    }
    /**
     * Class DrawerTouchListener.
     * See {@link View.OnTouchListener}.
     */
    class DrawerTouchListener implements View.OnTouchListener {
        /**
         * {@inheritDoc}
         */

        @Override
        public boolean onTouch(View view,
                MotionEvent event) {
            // Every touch event, including a move or an up event, asks the drawer to open.
            drawerLayout.openDrawer(navDrawerList);
            // Returning true consumes the event, so the button gets no click handling of its own.
            return true;
        }
    }

    class NavItemClickListener implements ListView.OnItemClickListener {
        /**
         * {@inheritDoc}
         */

        @Override
        public void onItemClick(AdapterView<?> parent,
                View view,
                int position,
                long id) {
            drawerLayout.closeDrawer(navDrawerList);
            if ("PhotoEditorCollageMakerPro".equals("FontStudioOverlay")) {
                if (position == 1) {
                    gridContentLayout.setBackgroundColor(ContextCompat.getColor(context, rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.color.sticker_bar_background_font_studio_project));
                } else {
                    gridContentLayout.setBackgroundColor(ContextCompat.getColor(context, rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R.color.sticker_bar_background));
                }
            }
            // Positions start at 1 because of the header, while currentNavIndex starts at 0, so
            // the first click always swaps the adapter's data.
            if(currentNavIndex != position) {
                if(stickerGroups == null) {
                    loadStickerGroups();
                }
                // Subtracting 1 undoes the header offset. Position 1 shows group 0.
                gridAdapter.setStickers(stickerGroups[position - 1]);
                gridView.smoothScrollToPosition(0);
                gridAdapter.notifyDataSetChanged();
            }
            // The index is stored even when it has not changed, so the next comparison uses the
            // latest click.
            currentNavIndex = position;
        }

    }
    /**
     * The button only dismisses the limit dialog, which AlertDialog does by itself, so the handler
     * has no code.
     */
    class EmptyDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog,
                int which) {}
    }
}
