/*
 * Hosts a tilt editing screen. onCreateView builds a TiltImageView from the bitmaps and settings
 * given beforehand, centres it and sends three mode buttons plus OK and cancel to one shared click
 * listener. A mode button switches the controller's mode and moves the highlight. OK hands the
 * controller's settings to the listener; cancel, from its button or from cancel(), calls onCancel.
 * setBitmaps, setFilter and setListener must run before the view is created, because onCreateView
 * reads their fields then.
 */
package com.bramerel.collage.musically.grid.tilt;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class TiltFragment extends Fragment {

    public interface TiltListener {
        public void onOk(TiltSettings s);
        public void onCancel();
    }

    public Bitmap sourceBitmap;
    public Bitmap maskBitmap;

    TiltSettings filter;
    TiltListener listener;
    TiltImageView tiltView;

    View.OnClickListener clickListener = new ButtonClickListener();
    /**
     * Filled in onCreateView in the order none, radial, linear, which highlightMode indexes by
     * TiltMode.getIndex.
     */
    Button[] modeButtons = new Button[3];

    /**
     * Every button is reset to its selector background first, so exactly one button ends up with
     * the pressed colour.
     */
    private void highlightMode(TiltSettings.TiltMode mode)
    {
        for (Button button : modeButtons) {
            button.setBackgroundResource(R.drawable.selector_btn_tilt_mode);
        }

        modeButtons[mode.getIndex()].setBackgroundResource(R.color.lib_footer_button_color_pressed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup fragmentView = (ViewGroup) inflater.inflate(R.layout.fragment_tilt_art, container, false);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // filter may be null here; the initial highlight below then comes from the controller's
        // own settings.
        tiltView = new TiltImageView(getActivity(), sourceBitmap, maskBitmap,
                display.getWidth(), display.getHeight(), filter);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        FrameLayout viewContainer = fragmentView.findViewById(R.id.tilt_view_container);
        viewContainer.addView(tiltView, p);

        Button btnNone = fragmentView.findViewById(R.id.tilt_button_none);
        btnNone.setOnClickListener(clickListener);

        Button btnRadial = fragmentView.findViewById(R.id.tilt_button_radial);
        btnRadial.setOnClickListener(clickListener);

        Button btnLinear = fragmentView.findViewById(R.id.tilt_button_linear);
        btnLinear.setOnClickListener(clickListener);

        modeButtons[0] = btnNone;
        modeButtons[1] = btnRadial;
        modeButtons[2] = btnLinear;

        if (filter != null)
        {
            highlightMode(filter.mode);
        }
        else if (tiltView != null && tiltView.tiltController != null && tiltView.tiltController.settings != null)
        {
            highlightMode(tiltView.tiltController.settings.mode);
        }

        fragmentView.findViewById(R.id.tilt_ok).setOnClickListener(clickListener);
        fragmentView.findViewById(R.id.tilt_cancel).setOnClickListener(clickListener);

        return fragmentView;
    }

    public void setBitmaps(Bitmap source, Bitmap mask)
    {
        sourceBitmap = source;
        maskBitmap = mask;
    }

    public void setFilter(TiltSettings filter)
    {
        this.filter = filter;
    }

    public void setListener(TiltListener listener)
    {
        this.listener = listener;
    }

    /**
     * Lets the host cancel without the button; it does nothing when no listener is set.
     */
    public void cancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    class ButtonClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
            // Dispatches on view id because one listener instance serves all five buttons.
            int id = view.getId();
            if (id == R.id.tilt_button_none)
            {
                tiltView.tiltController.setMode(TiltSettings.TiltMode.NONE);
                highlightMode(TiltSettings.TiltMode.NONE);
            }
            else if (id == R.id.tilt_button_radial)
            {
                tiltView.tiltController.setMode(TiltSettings.TiltMode.RADIAL);
                highlightMode(TiltSettings.TiltMode.RADIAL);
            }
            else if (id == R.id.tilt_button_linear)
            {
                tiltView.tiltController.setMode(TiltSettings.TiltMode.LINEAR);
                highlightMode(TiltSettings.TiltMode.LINEAR);
            }
            else if (id == R.id.tilt_ok)
            {
                // Requires a listener set through setListener before OK is pressed.
                listener.onOk(tiltView.tiltController.settings);
            }
            else if (id == R.id.tilt_cancel)
            {
                if (listener != null)
                    listener.onCancel();
            }
        }
    }
}
