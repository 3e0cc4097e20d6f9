package com.bramerel.collage.musically.grid.collage;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.bramerel.collage.musically.grid.gallery.FullscreenFragment;
import com.bramerel.collage.musically.grid.gallery.ImageSource;

import java.util.ArrayList;

public class CollageNavigator {
    private static final String FULLSCREEN_TAG = "fullscreen";

    /**
     * Shows the fullscreen viewer in containerId, opened at position, in place of one shown there.
     */
    public static void showFullscreen(Activity activity, int containerId, ArrayList<ImageSource> items, int position) {
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .replace(containerId, FullscreenFragment.newInstance(items, position), FULLSCREEN_TAG)
                .commit();
    }

    /**
     * The viewer that showFullscreen added, or null when none is there.
     */
    public static FullscreenFragment findFullscreen(Activity activity) {
        return (FullscreenFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag(FULLSCREEN_TAG);
    }
}
