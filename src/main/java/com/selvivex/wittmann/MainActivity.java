/*
 * Hosts every screen in one container and swaps fragments in response to CallbackInterface calls.
 * Each swap goes on the back stack, so the home button or back returns to the previous screen. On
 * launch it shows the top-level DeviceListFragment unless one with its tag already exists. When
 * started to view a file, it first imports that file as a configuration: a single element is
 * appended, and anything else replaces the whole list after confirmation.
 */
package com.selvivex.wittmann;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MenuItem;

import com.selvivex.wittmann.detail.DetailFragment;
import com.selvivex.wittmann.fragments.AddDeviceFragment;
import com.selvivex.wittmann.fragments.AddGroupFragment;
import com.selvivex.wittmann.fragments.DeviceListFragment;
import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.Group;
import com.selvivex.wittmann.models.ListElement;
import com.selvivex.wittmann.soap.deviceinfo.WS_Enums;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class MainActivity extends FragmentActivity implements CallbackInterface
{
    private static final String TAG = "MainActivity";
    private static final String DEVICE_GROUP_TAG = "DEVICE_GROUP_FRAGMENT";
    private static final String DEVICE_LIST_TAG = "DEVICE_LIST_FRAGMENT";
    /**
     * The top-level list fragment. The replace handler in confirmSettings reads it at click time,
     * after onCreate has assigned it.
     */
    private DeviceListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = this.getIntent();
        // An ACTION_VIEW intent carries a configuration file, which is imported before the list
        // fragment is looked up. A recreated activity still holds that intent.
        if(intent.getAction().equals(Intent.ACTION_VIEW))
        {
            Log.d(TAG, "File Path: " + intent.getData().getEncodedPath());
            confirmSettings(intent, savedInstanceState != null);
        }

        fragment = (DeviceListFragment) getSupportFragmentManager().findFragmentByTag(DEVICE_LIST_TAG);

        // A fragment is created only when none with this tag exists, so a recreated activity keeps
        // the one the fragment manager restored.
        if(fragment == null)
        {
            fragment = new DeviceListFragment();

            if (!fragment.isHidden())
            {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment, DEVICE_LIST_TAG)
                        .commit();
            }
        }
    }

    @Override
    public void folder()
    {
        // Each navigation method replaces the container's fragment and records the change on the
        // back stack.
        AddGroupFragment addGroupFragment = new AddGroupFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, addGroupFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void add(Group group)
    {
        AddDeviceFragment addDeviceFragment = AddDeviceFragment.newInstance(group);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, addDeviceFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void groupSelected(Group group)
    {
        // Opens a nested list fragment built from the selected group.
        DeviceListFragment groupFragment = DeviceListFragment.newInstance(group, null);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, groupFragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void delete()
    {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if(android.R.id.home == id)
           getSupportFragmentManager().popBackStackImmediate();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void deviceSelected(Device device, Group group)
    {
        // Router devices open a nested list fragment built from the device, and other types open
        // the detail screen. Only the detail screen receives the group, and both outer branches
        // pass the same values, since group is null in the second.
        if(group != null)
        {
            if(device.getType() == WS_Enums.DeviceType.DEVICETYPEWITTMANN40ROUTER10)
            {
                DeviceListFragment fragment = DeviceListFragment.newInstance(null, device);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
            else
            {
                DetailFragment fragment = DetailFragment.newInstance(group, device);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
        else
        {
            if(device.getType() == WS_Enums.DeviceType.DEVICETYPEWITTMANN40ROUTER10)
            {
                DeviceListFragment fragment = DeviceListFragment.newInstance(null, device);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
            else
            {
                DetailFragment fragment = DetailFragment.newInstance(null, device);
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }

    /**
     * A file with exactly one element is appended to the list, unless a recreated activity has
     * appended it already. Any other count, including zero, asks before replacing the whole list.
     */
    private void confirmSettings(Intent intent, boolean recreated)
    {
        try
        {
            // The file is opened through the content resolver from the intent's data URI; if it
            // cannot be opened, nothing is imported. The parsed list is final so the dialog
            // handler can capture it.
            final ArrayList<ListElement> listElements = App.parseConfigurationFile(getContentResolver().openInputStream(intent.getData()));
            if(listElements.size() == 1)
            {
                if(recreated)
                    return;
                // addListElement already saves once; the second save records the indexes that
                // updateIndex assigns, so an element appended to three existing ones gets index 4.
                App.addListElement(listElements.get(0));
                App.updateIndex(App.getListElements());
                App.saveElements(App.getListElements());
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.CONFIRM_OVERRIDE).setTitle(R.string.CONFIRM);
                // The button labelled NO only dismisses the dialog. The one labelled YES saves the
                // parsed list as the whole configuration and tells the fragment to reload.
                builder.setPositiveButton(R.string.NO, null);
                builder.setNegativeButton(R.string.YES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i)
                    {
                        App.saveElements(listElements);
                        fragment.updateListWithNewSettings();
                    }
                });

                builder.create().show();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
