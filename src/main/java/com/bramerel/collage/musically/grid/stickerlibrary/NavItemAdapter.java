package com.bramerel.collage.musically.grid.stickerlibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

/**
 * Adapter of the navigation drawer: one row per sticker group with its icon and name.
 * Highlighted items are drawn in bold and in the highlight colour.
 */
public class NavItemAdapter extends ArrayAdapter<NavItem> {
    /** The LayoutInflater used to create rows. */
    private final LayoutInflater inflater;

    /**
     * Instantiates a new NavItemAdapter.
     *
     * @param context the context
     * @param items the navigation items
     */
    public NavItemAdapter(Context context, NavItem[] items) {
        super(context, R.layout.sticker_nav_item, items);
        inflater = LayoutInflater.from(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.sticker_nav_item, parent, false);
        }
        NavItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.nav_item_icon)).setImageResource(item.iconRes);
        TextView name = view.findViewById(R.id.nav_item_name);
        name.setText(item.name);
        // Set both ways, since a recycled row may come from the other kind.
        name.setTypeface(null, item.highlighted ? Typeface.BOLD : Typeface.NORMAL);
        name.setTextColor(ContextCompat.getColor(getContext(),
                item.highlighted ? R.color.sticker_nav_highlighted : R.color.sticker_nav_text));
        return view;
    }
}
