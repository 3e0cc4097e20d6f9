package com.bramerel.collage.musically.grid.source;

import android.content.Context;

import com.bramerel.collage.musically.grid.stickerlibrary.NavItem;

/**
 * Sticker groups beyond the bundled ones. The project has no such source, so both methods
 * answer null, which StickerGalleryFragment takes for no groups.
 */
public class StickerSource {
    /**
     * Gets the sticker resource ids of the source groups.
     *
     * @return the ids per group, or null for none
     */
    public static int[][] getStickerIds() {
        return null;
    }

    /**
     * Gets the navigation items of the source groups.
     *
     * @param context the context
     * @return the items, or null for none
     */
    public static NavItem[] getNavItems(Context context) {
        return null;
    }
}
