package com.bramerel.collage.musically.grid.loader;

import android.content.Context;

public class AdPolicy {
    private static final String PREFERENCES = "purchases";
    private static final String KEY_AD_FREE = "ad_free_purchased";

    /**
     * True only when the ad-free purchase has been stored. The purchase flow is not part of this
     * project, so nothing stores it here.
     */
    public static boolean isAdFree(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(KEY_AD_FREE, false);
    }
}
