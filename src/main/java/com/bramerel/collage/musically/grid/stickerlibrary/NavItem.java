package com.bramerel.collage.musically.grid.stickerlibrary;

/**
 * An entry of the sticker gallery's navigation drawer: one sticker group.
 */
public class NavItem {
    /** The group name shown in the drawer. */
    public String name;
    /** The drawable resource id of the group icon. */
    public int iconRes;
    /** The id of the group. */
    public int id;
    /** Whether the entry stands out in the drawer. */
    public boolean highlighted = false;

    /**
     * Instantiates a new NavItem.
     *
     * @param name the group name
     * @param iconRes the icon resource id
     * @param id the group id
     */
    public NavItem(String name, int iconRes, int id) {
        this.name = name;
        this.iconRes = iconRes;
        this.id = id;
    }
}
