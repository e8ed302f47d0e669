/*
 * Holds the title, text, optional icon, optional text colour and divider flag of one alarm row,
 * and builds a view from the alert_cell layout when a list asks for it. Values come from the
 * constructor or the setters, and getView reads them only when it runs, so a later setter call
 * shows up on the next getView.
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

public class AlertItem implements ListItem {

    private String title;
    private String text;
    private Drawable drawable;
    /**
     * Boxed so that null can mean keeping the layout's own colour. A non-null value is applied to
     * both the title and the text.
     */
    private Integer textColor;
    private boolean divider;

    public AlertItem(String title, String text, Drawable drawable, Integer textColor, boolean divider) {
        this.title = title;
        this.text = text;
        this.drawable = drawable;
        this.textColor = textColor;
        this.divider = divider;
    }

    public AlertItem() {
        //nothing to do
    }


    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Context context) {
        // A new row is inflated on every call and convertView is never reused.
        View rowView = inflater.inflate(R.layout.alert_cell, parent, false);
        // configure view holder
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = rowView.findViewById(R.id.title);
        viewHolder.text = rowView.findViewById(R.id.text);
        viewHolder.image = rowView.findViewById(R.id.image);
        viewHolder.divider = rowView.findViewById(R.id.divider);
        rowView.setTag(viewHolder);

        // fill data
        viewHolder.title.setText(title);
        viewHolder.text.setText(text);

        // Without a drawable, the ImageView keeps whatever the layout gives it.
        if (null != drawable) {
            viewHolder.image.setImageDrawable(drawable);
        }
        if (null != textColor) {
            viewHolder.title.setTextColor(textColor);
            viewHolder.text.setTextColor(textColor);
        }

        // The divider is only ever hidden here and never made visible, so a visible divider
        // depends on each fresh inflation starting from the layout's visibility. INVISIBLE keeps
        // the divider's space, so rows with and without one stay the same height.
        if (!divider) {
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public Integer getTextColor() {
        return textColor;
    }

    public void setTextColor(Integer textColor) {
        this.textColor = textColor;
    }

    public boolean isDivider() {
        return divider;
    }

    public void setDivider(boolean divider) {
        this.divider = divider;
    }

    /**
     * Groups the four child views of one alert_cell row, which are looked up once per inflation.
     */
    static class ViewHolder {
        public TextView title;
        public TextView text;
        public ImageView image;
        public View divider;
    }
}
