/*
 * Contract for detail rows: each item builds its own row view from inflater, parent and context.
 */
package com.selvivex.wittmann.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface ListItem {
    View getView(LayoutInflater inflater, View convertView, ViewGroup parent, Context context);
}
