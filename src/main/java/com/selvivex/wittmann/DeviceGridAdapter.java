/*
 * Shows devices and groups as grid cells whose circular image border reflects each element's
 * state. Each notifyDataSetChanged or addAll call recomputes group states through
 * App.determineGroupState and then sorts the backing list. Cells with a state come first in
 * descending state order, and stateless ones come last. getView reuses rows through a ViewHolder
 * kept in the row tag.
 */
package com.selvivex.wittmann;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.Group;
import com.selvivex.wittmann.models.ListElement;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class DeviceGridAdapter extends ArrayAdapter<ListElement>
{
    /**
     * The same list given to the constructor; sort reorders it in place.
     */
    private ArrayList<ListElement> elements;
    private Context context;

    @Override
    public void notifyDataSetChanged()
    {
        // The superclass is notified before sort, so the reorder itself sends no further
        // notification.
        super.notifyDataSetChanged();
        sort();
    }

    public DeviceGridAdapter(Context context, ArrayList<ListElement> deviceArrayList)
    {
        super(deviceArrayList);
        elements = deviceArrayList;
        this.context = context;
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends ListElement> collection)
    {
        // The superclass result is kept, so sorting does not change what the caller is told.
        boolean bool =  super.addAll(collection);
        sort();
        return bool;
    }

    private static class ViewHolder
    {
        CircleImageView image;
        TextView workCellName;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;

        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.grid_item, parent, false);

            ViewHolder holder = new ViewHolder();
            holder.image = row.findViewById(R.id.image);
            holder.workCellName = row.findViewById(R.id.workCellName);

            row.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) row.getTag();

        ListElement listElement = getItem(position);
        // Elements without an image keep whatever image and border the recycled row last had,
        // except stateless devices, which are handled below.
        if(listElement.getImage() != null)
        {
            holder.image.setImageResource(listElement.getImage());

            // A group with no state gets a black border; a stateless device is bordered grey
            // further down.
            if(listElement.getState() == null && listElement instanceof Group)
                holder.image.setBorderColor(ContextCompat.getColor(context, android.R.color.black));
            else if(listElement.getState() != null)
            {
                switch(listElement.getState())
                {
                    case DEVICESTATEGREEN:
                        holder.image.setBorderColor(ContextCompat.getColor(context, R.color.green));
                        break;

                    case DEVICESTATEBLUE:
                        holder.image.setBorderColor(ContextCompat.getColor(context, R.color.blue));
                        break;

                    case DEVICESTATERED:
                        holder.image.setBorderColor(ContextCompat.getColor(context, R.color.red));
                        break;
                }
            }
        }

        if(listElement instanceof Device)
        {
            // A device with no state is shown as unreachable: the help icon if it has no image, a
            // grey border, and the connection-error text in place of its name.
            if(listElement.getState() == null)
            {
                if (listElement.getImage() == null)
                    holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_help));

                holder.image.setBorderColor(ContextCompat.getColor(context, android.R.color.darker_gray));
                holder.workCellName.setText(context.getResources().getString(R.string.ERROR_CONNECT));
            }
            else
                holder.workCellName.setText(((Device)listElement).getWorkCellName());
        }
        else if(listElement instanceof Group)
            holder.workCellName.setText(((Group)listElement).getGroupName());

        return row;
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    private void sort()
    {
        // Group states are settled first because the comparator orders by them.
        App.determineGroupState(getItems());

        // Elements without a state go last, the others by descending state
        Collections.sort(elements, new Comparator<ListElement>()
        {
            @Override
            public int compare(ListElement lhs, ListElement rhs)
            {
                // For example, states at enum positions 2, null and 0 sort to 2, 0, null.
                if(lhs.getState() == null && rhs.getState() != null)
                    return 1;
                else if(lhs.getState() != null && rhs.getState() == null)
                    return -1;
                else if(lhs.getState() == null && rhs.getState() == null)
                    return 0;

                return rhs.getState().compareTo(lhs.getState());
            }
        });
    }
}
