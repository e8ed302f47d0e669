/*
 * A form screen that adds a device address either to one group or to the top-level list.
 * newInstance stores the group, which may be null, as a Serializable argument, and onCreate reads
 * it back. onCreateView binds the address field through ButterKnife. add validates the input,
 * builds a Device, appends it, updates the index, saves the top-level list and goes back through
 * the activity.
 */
package com.selvivex.wittmann.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvivex.wittmann.App;
import com.selvivex.wittmann.R;
import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.Group;
import com.selvivex.wittmann.models.ListElement;

import java.util.ArrayList;

/**
 * Adds a device by its address to the given group, or to the top-level list when the group is
 * null, saves the list and goes back.
 */
public class AddDeviceFragment extends Fragment {

    @BindView(R.id.deviceAddress)
    EditText deviceAddress;

    private Group group;

    public static AddDeviceFragment newInstance(Group group) {
        AddDeviceFragment fragment = new AddDeviceFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            group = (Group) getArguments().getSerializable("group");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_device, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.addButton)
    public void add() {
        // An address that is empty after trimming only sets an error on the field; nothing is
        // added or saved.
        String address = deviceAddress.getText().toString().trim();
        if (address.isEmpty()) {
            deviceAddress.setError(getString(R.string.ERR_EMPTY_ADDRESS));
            return;
        }
        // URLs are built from the address, so it always carries the scheme.
        if (!address.startsWith("http://")) {
            address = "http://" + address;
        }
        Device device = new Device(address);
        if (group != null) {
            group.getDevices().add(device);
            // The copy is needed because a List<Device> cannot be passed where a List<ListElement>
            // is expected; only the group's devices are indexed here.
            App.updateIndex(new ArrayList<ListElement>(group.getDevices()));
        } else {
            App.getListElements().add(device);
            App.updateIndex(App.getListElements());
        }
        // The top-level list is saved in either case, once the index has been updated.
        App.saveElements(App.getListElements());
        getActivity().onBackPressed();
    }
}
