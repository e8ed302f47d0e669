/*
 * Builds a section header row with a title, an optional icon and an optional background color,
 * inflating a new header layout on each call. A missing icon removes the image view from the
 * layout, and a null color leaves the layout's own background.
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

public class SectionHeadItem implements ListItem {
    private String title;
    private Drawable drawable;
    /**
     * Boxed so that null can mean keeping the layout background; any non-null int, 0 included, is
     * applied.
     */
    private Integer color;

    public SectionHeadItem(String title, Drawable drawable, Integer color) {
        this.title = title;
        this.drawable = drawable;
        this.color = color;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Context context) {
        // ganz normale View
        View rowView = inflater.inflate(R.layout.section_head, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = rowView.findViewById(R.id.title);
        viewHolder.image = rowView.findViewById(R.id.image);
        rowView.setTag(viewHolder);

        // Handle data
        viewHolder.title.setText(title);
        // GONE frees the icon's space so the title can use it.
        if(drawable != null){
            viewHolder.image.setImageDrawable(drawable);
        } else
            viewHolder.image.setVisibility(View.GONE);


        // Unboxing happens only after the null check.
        if(color != null)
            rowView.setBackgroundColor(color);

        return rowView;
    }

    static class ViewHolder {
        public TextView title;
        public ImageView image;
    }
}
