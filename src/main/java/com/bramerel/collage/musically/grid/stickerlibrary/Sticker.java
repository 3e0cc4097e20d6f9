package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * A sticker of the gallery: a PNG drawable and how often it is selected.
 */
public class Sticker {
    /** The drawable resource id of the sticker. */
    public int resourceId;
    /** How often the sticker is selected (0 or 1 in the gallery). */
    public int selectedCount = 0;
    /** True for a sticker of a source group whose bitmap is not bundled. */
    public boolean isOnline = false;

    /**
     * Instantiates a new bundled sticker.
     *
     * @param resourceId the drawable resource id
     */
    public Sticker(int resourceId) {
        this.resourceId = resourceId;
    }
}
