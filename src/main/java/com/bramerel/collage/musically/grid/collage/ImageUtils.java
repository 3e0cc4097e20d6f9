package com.bramerel.collage.musically.grid.collage;

import android.content.Context;
import android.util.DisplayMetrics;

public class ImageUtils {

    /**
     * The pixel size to load an image at when count images share the screen: the screen's longer
     * side divided by count, at most maxSize.
     */
    public static int computeSize(Context context, int count, float maxSize) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float size = Math.max(metrics.widthPixels, metrics.heightPixels) / (float) count;
        return (int) Math.min(size, maxSize);
    }
}
