/*
 * Shows devices and groups as list rows with a name, an id or device count, the last update time
 * and a state-coloured image border. In edit mode each row also shows a drag grip and a delete
 * button. The adapter shows either App's top-level list or the devices of one group given through
 * setGroup. A delete click removes the element from that source, saves App's list, refills the
 * grid adapter given through setGridAdapter and removes the row here, so setGridAdapter must be
 * called before any delete click. notifyDataSetChanged and addAll recompute group states after the
 * superclass runs.
 */
package com.selvivex.wittmann;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nhaarman.listviewanimations.ArrayAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.GripView;
import com.selvivex.wittmann.fragments.ListCallback;
import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.Group;
import com.selvivex.wittmann.models.ListElement;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<ListElement>
{
    private static final String TAG = "DeviceListAdapter";

    private boolean edit;

    private Context context;
    private ListCallback callback;

    private DeviceGridAdapter gridAdapter;

    /**
     * Null while the top-level list is shown; otherwise deletes act on this group's devices.
     */
    private Group group;

    public DeviceListAdapter(Context context, List<ListElement> deviceArrayList, ListCallback callback)
    {
        super(deviceArrayList);
        this.context = context;
        this.callback = callback;
    }

    private static class ViewHolder
    {
        CircleImageView image;
        TextView workCellName;
        TextView workCellId;
        TextView updated;
        GripView gripView;
        ImageView delete;
        RelativeLayout content;
    }

    @Override
    public void notifyDataSetChanged()
    {
        super.notifyDataSetChanged();
        App.determineGroupState(getItems());
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends ListElement> collection)
    {
        boolean bool = super.addAll(collection);
        App.determineGroupState(getItems());
        return bool;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids come from the element's hashCode, so two elements with equal hash codes share an id.
        return getItem(position).hashCode();
    }

    @Override
    public boolean hasStableIds()
    {
        return true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View row = convertView;
        ViewHolder holder;
        if (row == null)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.device_list, parent, false);

            holder = new ViewHolder();
            holder.image = row.findViewById(R.id.image);
            holder.workCellName = row.findViewById(R.id.cell_name);
            holder.workCellId = row.findViewById(R.id.cell_id);
            holder.updated = row.findViewById(R.id.updated);
            holder.gripView = row.findViewById(R.id.grip);
            holder.delete = row.findViewById(R.id.delete);
            holder.content = row.findViewById(R.id.content);

            row.setTag(holder);
        }
        else
            holder = (ViewHolder) row.getTag();

        // A new listener is set on each bind and captures this bind's position, so a click deletes
        // whatever element sits at that index in the source list at the time.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                if(group == null)
                {
                    Log.d(TAG, "Position: " + position);
                    // Removes the element from App's list and rewrites the file, then refills the
                    // grid from that list.
                    App.deleteListElement(position);
                    gridAdapter.clear();
                    gridAdapter.addAll(App.getListElements());
                    if(App.getListElements().isEmpty())
                        callback.allDeleted();
                }
                else
                {
                    // The group's device list is changed in place, then saved by writing App's
                    // whole list.
                    group.getDevices().remove(position);
                    gridAdapter.clear();
                    gridAdapter.addAll(group.getDevices());
                    if(group.getDevices().isEmpty())
                        callback.allDeleted();
                    App.saveElements(App.getListElements());
                }
                // The row is also removed from this adapter's own items before both adapters are
                // notified.
                remove(position);
                DeviceListAdapter.this.notifyDataSetChanged();
                gridAdapter.notifyDataSetChanged();
            }
        });

        ListElement listElement = getItem(position);
        // Groups always get the collection icon, written onto the element itself before the image
        // is drawn.
        if(listElement instanceof Group)
            listElement.setImage(R.drawable.ic_action_collection);

        if(listElement.getImage() != null)
        {
            holder.image.setImageResource(listElement.getImage());

            // A group with no state gets a black border; a device with no state is handled further
            // down.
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

        // The grip and the delete button are set on every bind, so recycled rows follow the
        // current mode.
        if(edit)
        {
            holder.gripView.setVisibility(View.VISIBLE);
            holder.delete.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.gripView.setVisibility(View.GONE);
            holder.delete.setVisibility(View.GONE);
        }

        if(listElement instanceof Device)
        {
            // A device with no state shows the connection-error text as its id and, if it has no
            // name, falls back to its address.
            if(listElement.getState() == null)
            {
                if (listElement.getImage() == null)
                    holder.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_action_help));

                holder.image.setBorderColor(ContextCompat.getColor(context, android.R.color.darker_gray));

                holder.workCellId.setText(context.getResources().getString(R.string.ERROR_CONNECT));
                if(((Device) listElement).getWorkCellName() == null || ((Device) listElement).getWorkCellName().isEmpty())
                {
                    try
                    {
                        // Only the host part of the address is shown, so a URL with a port and
                        // path shows just its host name. An address that is not a valid URL is
                        // shown as it stands.
                        URL device = new URL(((Device)listElement).getDeviceIp());
                        holder.workCellName.setText(device.getHost());
                    }
                    catch (MalformedURLException e)
                    {
                        holder.workCellName.setText(((Device) listElement).getDeviceIp());
                        Log.e(TAG, "Malformed URL!");
                    }
                }
                else
                    holder.workCellName.setText(((Device)listElement).getWorkCellName());
            }
            else
            {
                holder.workCellName.setText(((Device)listElement).getWorkCellName());
                holder.workCellId.setText(((Device)listElement).getWorkCellId());
            }
        }
        else if(listElement instanceof Group)
        {
            holder.workCellName.setText(((Group)listElement).getGroupName());
            holder.workCellId.setText(((Group)listElement).getDevices().size() + " " + context.getResources().getString(R.string.DEVICES));
        }

        // Groups, and devices without an update time, get an empty field, so a recycled row's old
        // text is cleared.
        if(listElement instanceof Group || listElement.getUpdated() == null)
            holder.updated.setText("");
        else if(listElement.getUpdated() != null)
        {
            // Day-first date, then the time in 24-hour form, shown after the UPDATED text.
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy - HH:mm:ss");
            holder.updated.setText(context.getResources().getString(R.string.UPDATED) + " " + format.format(listElement.getUpdated()));
        }

        return row;
    }

    /**
     * Takes effect only when rows are bound again, so callers must notify the adapter afterwards.
     */
    public void setEditable(boolean edit)
    {
        this.edit = edit;
    }

    public boolean getEditable()
    {
        return edit;
    }

    public void setGridAdapter(DeviceGridAdapter gridAdapter)
    {
        this.gridAdapter = gridAdapter;
    }

    public void setGroup(Group group)
    {
        this.group = group;
    }
}
