/*
 * Builds the coloured head row of a detail list from the values set through its setters. Unset
 * fields stay null, and getView then leaves the layout's image and background in place.
 */
package com.selvivex.wittmann.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvivex.wittmann.R;

/**
 * The first row of a detail page: the operating mode with its icon, on the state's colour.
 */
public class HeadLineItem implements ListItem {

    private String title;
    private String text;
    private Drawable drawable;
    /**
     * Null keeps the layout's background.
     */
    private Integer color;

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Context context) {
        // A fresh row is inflated on every call and convertView is ignored. Passing the parent
        // with attach set to false gives the row the list's layout params without adding it to the
        // list.
        View rowView = inflater.inflate(R.layout.head_line_item, parent, false);
        ((TextView) rowView.findViewById(R.id.title)).setText(title);
        ((TextView) rowView.findViewById(R.id.text)).setText(text);
        // A null drawable keeps whatever image the layout declares.
        if (drawable != null) {
            ((ImageView) rowView.findViewById(R.id.image)).setImageDrawable(drawable);
        }
        if (color != null) {
            rowView.setBackgroundColor(color);
        }
        return rowView;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
