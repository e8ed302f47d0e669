/*
 * Builds one detail-list row from a title, an optional value text and an optional icon, inflating
 * a new row layout on every getView call. A flag keeps or hides the bottom divider, and a centered
 * mode removes the value and icon and gives the title's container a weighted width.
 */
package com.selvivex.wittmann.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvivex.wittmann.R;

public class LineItem implements ListItem {
    /**
     * Set once in the constructor and only read by getView, so the same item can build any number
     * of rows.
     */
    private String title, value;
    private Drawable drawable;
    private boolean divider, center;

    // Divider is only visible if true, center hides value and image and centers the title

    public LineItem(String title, String value, Drawable drawable, boolean divider, boolean center) {
        this.title = title;
        this.value = value;
        this.drawable = drawable;
        this.divider = divider;
        this.center = center;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Context context) {
        // Passing parent with attachToRoot false gives the row layout params for the parent's
        // type, while the list attaches it itself.
        View rowView = inflater.inflate(R.layout.line_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = rowView.findViewById(R.id.title);
        viewHolder.value = rowView.findViewById(R.id.value);
        viewHolder.image = rowView.findViewById(R.id.image);
        viewHolder.label = rowView.findViewById(R.id.label);
        viewHolder.divider = rowView.findViewById(R.id.divider);
        // The holder goes into the row's tag so code holding the row can reach its child views
        // without looking them up again.
        rowView.setTag(viewHolder);

        // Handle data
        viewHolder.title.setText(title);
        // A null value shows no text; the program name row built in RobotDetailPage passes null
        // here.
        viewHolder.value.setText(value);

        if(drawable != null){
            viewHolder.image.setImageDrawable(drawable);
        }

        // INVISIBLE keeps the space the divider takes in the layout, unlike GONE.
        if(!divider){
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }

        if(center){
            viewHolder.value.setVisibility(View.GONE);
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.title.setGravity(Gravity.CENTER);
            // Width 0 with weight 5 makes the label's width come from its weight share inside a
            // horizontal LinearLayout.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 5f);
            viewHolder.label.setLayoutParams(params);
        }
        return rowView;
    }

    static class ViewHolder {
        public TextView title, value;
        public ImageView image;
        public View divider;
        public LinearLayout label;
    }
}
