/*
 * Runs the crop editor screen. It builds a CropView over the bitmap passed to setBitmap, hooks
 * eleven ratio buttons and the ok, apply and cancel buttons to one shared click listener, and
 * reports the chosen rectangle or a cancellation through the Callback given to setCallback. Both
 * setters have to be called before onStart, because onStart builds the CropView from sourceBitmap
 * and the button paths call into callback. A ratio button click sets the CropView mode and
 * restyles the buttons, and both use the same index, so they stay in step.
 */
package com.bramerel.collage.musically.grid.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class CropFragment extends Fragment {

    /**
     * If the fragment is ready to interact with the user
     */
    boolean ready = false;

    /**
     * Path to the photo source bitmap file
     */
    String sourcePath;

    /**
     * Bitmap of the source to then create the CropView object
     */
    Bitmap sourceBitmap;

    /**
     * CropView to be dimensioned so the user can crop the photo
     */
    CropView cropView;

    String outputPath;

    /**
     * Android context reference
     */
    Context context;

    Activity activity;
    
    /**
     * Indexed by crop mode: entry i is the button for CropView mode i. selectMode and
     * myClickHandler depend on button1 to button11 lining up with modes 0 to 10 in that order.
     */
    Button[] modeButtons;
    
    /**
     * Callback that reports the cropping result or the cancellation.
     */
    Callback callback;

    /**
     * Does nothing until ready is set in onStart().
     */
    private void cancelCrop() {
        if (ready) {
            callback.onCancel();
        }
    }

    /**
     * Sends the rectangle as left, top, right and bottom, read from the CropView getters, in
     * source bitmap pixels. Like cancelCrop, it is ignored until onStart has set ready.
     */
    private void applyCrop() {

        if (ready)
            callback.onApply(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A retained instance keeps the same fragment object across configuration changes, so
        // sourceBitmap and callback are still set when onStart runs again.
        setRetainInstance(true);
        return inflater.inflate(R.layout.fragment_crop_editor, container, false);
    }

    /**
     * Unlike cancelCrop, this skips the ready check, so callback must be set before anything calls
     * it.
     */
    public void onCancel() {
        callback.onCancel();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Both fields get the same activity object from getActivity() rather than from the
        // parameter.
        this.context = getActivity();
        this.activity = getActivity();
    }

    public void setBitmap(Bitmap fromBitmap) {
        this.sourceBitmap = fromBitmap;
    }

    public void setCallback(Callback cb) {
        this.callback = cb;
    }

    @Override
    public void onStart() {
        super.onStart();

        // A null sourcePath sends CropView down its loadedBitmap branch, so sourceBitmap is used
        // and no file is decoded. The sample size of 1 passed below makes the reported crop
        // coordinates equal pixels of that bitmap.
        sourcePath = outputPath = null;
        ready = true;

        // The screen size lets CropView scale the bitmap to fit and derive its padding and handle
        // sizes from the shorter screen side.
        cropView = new CropView(context, sourcePath,
                getResources().getDisplayMetrics().widthPixels, 
                getResources().getDisplayMetrics().heightPixels, sourceBitmap, 1);
        RelativeLayout cropViewContainer = getView().findViewById(R.id.crop_view_container);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );

        // Centering in both directions keeps the even padding margin of the CropView around the
        // bitmap in the middle of the container.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        cropViewContainer.addView(cropView, layoutParams);
        
        modeButtons = new Button[11];
        modeButtons[0] = getView().findViewById(R.id.button1);
        modeButtons[1] = getView().findViewById(R.id.button2);
        modeButtons[2] = getView().findViewById(R.id.button3);
        modeButtons[3] = getView().findViewById(R.id.button4);
        modeButtons[4] = getView().findViewById(R.id.button5);
        modeButtons[5] = getView().findViewById(R.id.button6);
        modeButtons[6] = getView().findViewById(R.id.button7);
        modeButtons[7] = getView().findViewById(R.id.button8);
        modeButtons[8] = getView().findViewById(R.id.button9);
        modeButtons[9] = getView().findViewById(R.id.button10);
        modeButtons[10] = getView().findViewById(R.id.button11);
        
        // Every button shares one listener, which hands the click to myClickHandler to be
        // dispatched by view id.
        for (Button b : modeButtons)
        	b.setOnClickListener(clickListener);
        
        getView().findViewById(R.id.button_ok).setOnClickListener(clickListener);
        
        getView().findViewById(R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(R.id.button_cancel_action).setOnClickListener(clickListener);
        
        // Starts in free mode. selectMode only styles the buttons, so the CropView mode has to be
        // set on its own as well.
        selectMode(0);
        cropView.setMode(0);
    }
    
    View.OnClickListener clickListener = new ButtonClickListener();
    
    class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
        	myClickHandler(v);
        }
      }
    
    /**
     * Resets all buttons to the unselected border with grey text, then marks the one at index
     * mode. mode must be 0 to 10, or the array access throws.
     */
    void selectMode(int mode) {
    	
    	for (int i = 0; i < modeButtons.length; i++) {
    		modeButtons[i].setBackgroundResource(R.drawable.crop_border);
    		modeButtons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.black_50));
    	}
    	
		modeButtons[mode].setBackgroundResource(R.drawable.crop_border_selected);
		modeButtons[mode].setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


	/**
	 * buttonN maps to mode N-1. The view gets the mode first and the buttons are restyled second.
	 * Ok and apply both apply the crop, and cancel goes through the guarded cancelCrop.
	 */
	public void myClickHandler(View view) { 
		int id = view.getId();
		
		if(id == R.id.button1) {
			cropView.setMode(0);
			selectMode(0);
		} else if(id == R.id.button2) {
			cropView.setMode(1);
			selectMode(1);
        } else if(id == R.id.button3) {
			cropView.setMode(2);
			selectMode(2);
        } else if(id == R.id.button4) {
			cropView.setMode(3);
			selectMode(3);
        } else if(id == R.id.button5) {
			cropView.setMode(4);
			selectMode(4);
        } else if(id == R.id.button6) {
			cropView.setMode(5);
			selectMode(5);
        } else if(id == R.id.button7) {
			cropView.setMode(6);
			selectMode(6);
        } else if(id == R.id.button8) {
			cropView.setMode(7);
			selectMode(7);
        } else if(id == R.id.button9) {
			cropView.setMode(8);
			selectMode(8);
        } else if(id == R.id.button10) {
			cropView.setMode(9);
			selectMode(9);
        } else if(id == R.id.button11) {
			cropView.setMode(10);
			selectMode(10);
		} else if(id == R.id.button_ok || id == R.id.button_apply_action) {
			applyCrop();
		} else if(id == R.id.button_cancel_action) {
			cancelCrop();
        }
	}

    /**
     * onApply gets edge positions in source bitmap pixels. right and bottom are far edges, not
     * widths, so the width is right minus left.
     */
    public interface Callback {

        void onCancel();

        void onApply(int left, int top, int right, int bottom);
    }

}
