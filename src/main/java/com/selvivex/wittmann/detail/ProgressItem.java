/*
 * Builds a detail row with a title, a whole-number percentage text and a progress bar that
 * animates from 0 up to that number over one second each time the row is built. An optional icon
 * is tinted with the grey overlay color, and a flag keeps or hides the divider. The inner
 * animation class maps the animation's interpolated time onto the bar's progress.
 */
package com.selvivex.wittmann.detail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selvivex.wittmann.R;

import java.util.Locale;

public class ProgressItem implements ListItem {
    private String title;
    private int value;
    private Drawable drawable;
    private boolean divider;

    public ProgressItem(String title, int value, Drawable drawable, boolean divider) {
        this.title = title;
        this.value = value;
        this.drawable = drawable;
        this.divider = divider;
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Context context) {
        View rowView = inflater.inflate(R.layout.progress_item, parent, false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.title = rowView.findViewById(R.id.title);
        viewHolder.value = rowView.findViewById(R.id.value);
        viewHolder.image = rowView.findViewById(R.id.image);
        viewHolder.divider = rowView.findViewById(R.id.divider);
        viewHolder.progressBar = rowView.findViewById(R.id.progress);

        rowView.setTag(viewHolder);

        // Handle data
        viewHolder.title.setText(title);
        // The default locale decides the digits, and "%%" prints a literal percent sign, so 75
        // shows as "75 %".
        viewHolder.value.setText(String.format(Locale.getDefault(), "%d %%", value));

        // Only the progress is animated; what fraction of the bar it fills depends on the bar's
        // maximum from the layout.
        ProgressBarAnimation anim = new ProgressBarAnimation(viewHolder.progressBar, 0, value);
        anim.setDuration(1000);
        viewHolder.progressBar.startAnimation(anim);


        if(drawable != null){
            // Tints the icon with the grey overlay color; only done when a drawable is given.
            viewHolder.image.setColorFilter(ContextCompat.getColor(context, R.color.overlay_grey));
            viewHolder.image.setImageDrawable(drawable);
        }

        // INVISIBLE keeps the divider's space in the layout.
        if(!divider){
            viewHolder.divider.setVisibility(View.INVISIBLE);
        }

        return rowView;
    }

    static class ViewHolder {
        public TextView title, value;
        public ImageView image;
        public View divider;
        public ProgressBar progressBar;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing ProgressItem.
     */
    class ProgressBarAnimation extends Animation {
        private ProgressBar progressBar;
        private float from;
        private float  to;

        public ProgressBarAnimation(ProgressBar progressBar, float from, float to) {
            super();
            this.progressBar = progressBar;
            this.from = from;
            this.to = to;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Linear map from the interpolated time: for 0 to 80 at time 0.5 this gives 40; the
            // int cast truncates, so 0.99 of 75 (74.25) sets 74.
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }

    }
}
