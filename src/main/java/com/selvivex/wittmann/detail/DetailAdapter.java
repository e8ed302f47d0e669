/*
 * Backs the detail list with ListItem rows: getView hands each position's item the shared
 * inflater, the recycled view, the parent and the context, so each item type builds its own row.
 */
package com.selvivex.wittmann.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows the detail rows; each row is the view that its ListItem builds.
 */
public class DetailAdapter extends ArrayAdapter<ListItem> {

    private LayoutInflater inflater;

    public DetailAdapter(Context context, int resource, List<ListItem> items) {
        super(context, resource, items);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(inflater, convertView, parent, getContext());
    }
}
