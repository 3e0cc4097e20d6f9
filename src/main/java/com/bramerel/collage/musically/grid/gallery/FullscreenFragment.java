/*
 * Shows a list of ImageSource items full screen in a ViewPager, starting at a given page, with a
 * button that removes the fragment. newInstance stores the list and start position in the
 * arguments bundle, and onCreateView reads them back under the same keys to build a
 * FullscreenPagerAdapter.
 */
package com.bramerel.collage.musically.grid.gallery;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.util.ArrayList;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class FullscreenFragment extends Fragment {

    public static FullscreenFragment newInstance(ArrayList<ImageSource> items, int position) {
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("data", items);
        arguments.putInt("position", position);
        FullscreenFragment fragment = new FullscreenFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fullscreen_image, container, false);

        ViewPager imageViewpager = view.findViewById(R.id.vpg_fullscreen_img);
        ImageButton closeButton = view.findViewById(R.id.imb_fullscreen_back);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        Bundle bundle = getArguments();

        // Without arguments the pager gets no adapter and stays empty.
        if(bundle != null){
            int position = bundle.getInt("position");
            ArrayList<ImageSource> items = bundle.getParcelableArrayList("data");
            FullscreenPagerAdapter adapter = new FullscreenPagerAdapter(getActivity(), items);
            imageViewpager.setAdapter(adapter);
            imageViewpager.setCurrentItem(position);
        }

        return view;
    }



    public void close() {
        // Removes only this fragment through the activity's support fragment manager; the same
        // method serves the close button and CollectionFragment's back handling.
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
    }
}
