package com.bramerel.collage.musically.grid.tilt;

import android.view.MotionEvent;
import android.view.View;

/**
 * Edits the settings a tilt view shows: the mode from the buttons, the sharp centre from touches.
 * It works on a copy of the given filter, so a cancelled edit leaves the caller's settings as they
 * were.
 */
public class TiltController implements View.OnTouchListener {

    TiltSettings settings = new TiltSettings();
    View view;

    public TiltController(View view, TiltSettings filter) {
        this.view = view;
        if (filter != null) {
            settings.mode = filter.mode;
            settings.centerX = filter.centerX;
            settings.centerY = filter.centerY;
        }
    }

    public void setMode(TiltSettings.TiltMode mode) {
        settings.mode = mode;
        view.invalidate();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view is exactly the fitted image, so its size turns the touch into fractions of the
        // image. A drag past the edge keeps the centre on the edge.
        settings.centerX = Math.max(0f, Math.min(1f, event.getX() / v.getWidth()));
        settings.centerY = Math.max(0f, Math.min(1f, event.getY() / v.getHeight()));
        v.invalidate();
        return true;
    }
}
