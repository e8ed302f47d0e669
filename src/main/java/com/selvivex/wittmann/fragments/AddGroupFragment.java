/*
 * A form screen that takes a group name. A name that is empty after trimming sets an error on the
 * field; otherwise a new empty Group is appended to the app's top-level list, the index is
 * updated, the list is saved and the activity goes back.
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
import com.selvivex.wittmann.models.Group;

/**
 * Adds a group by its name to the top-level list, saves the list and goes back.
 */
public class AddGroupFragment extends Fragment {

    @BindView(R.id.groupName)
    EditText groupName;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_group, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick(R.id.addButton)
    public void add() {
        String name = groupName.getText().toString().trim();
        if (name.isEmpty()) {
            groupName.setError(getString(R.string.ERR_EMPTY_NAME));
            return;
        }
        // Names are not checked for duplicates, so two groups may share a name.
        App.getListElements().add(new Group(name));
        App.updateIndex(App.getListElements());
        App.saveElements(App.getListElements());
        getActivity().onBackPressed();
    }
}
