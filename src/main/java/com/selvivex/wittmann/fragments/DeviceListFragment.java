/*
 * Shows a set of devices and groups as both a list and a grid, drawn from one of three sources: a
 * group, a router's devices, or the app-wide element list kept by App. The two adapters hold the
 * same elements. init and initList fill them, while onResume, swipe-to-refresh and a Handler loop
 * that runs every 5000 ms call fetchData. fetchData flattens groups into devices and runs a
 * DeviceInfoTask, whose success or error callback redraws the adapters and stops both refresh
 * spinners. Menu actions handle drag-and-drop reordering (saved through App), switching between
 * list and grid, deleting, and sharing the configuration as JSON. Hiding or stopping the fragment
 * cancels polling and the running task.
 */
package com.selvivex.wittmann.fragments;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.nhaarman.listviewanimations.itemmanipulation.DynamicListView;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.OnItemMovedListener;
import com.nhaarman.listviewanimations.itemmanipulation.dragdrop.TouchViewDraggableManager;
import com.selvivex.wittmann.App;
import com.selvivex.wittmann.CallbackInterface;
import com.selvivex.wittmann.DeviceGridAdapter;
import com.selvivex.wittmann.DeviceListAdapter;
import com.selvivex.wittmann.ImpressumActivity;
import com.selvivex.wittmann.R;
import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.Group;
import com.selvivex.wittmann.models.ListElement;
import com.selvivex.wittmann.soap.deviceinfo.DeviceCallbackInterface;
import com.selvivex.wittmann.soap.deviceinfo.DeviceInfoTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Besides being a Fragment, this class receives DeviceInfoTask results (DeviceCallbackInterface),
 * adapter events (ListCallback) and pull-to-refresh gestures from both swipe layouts.
 */
public class DeviceListFragment extends Fragment implements DeviceCallbackInterface, ListCallback, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "DeviceListFragment";

    @BindView(R.id.viewAs)
    ImageView viewAs;
    @BindView(R.id.deviceList)
    DynamicListView deviceList;
    @BindView(R.id.swipeLayoutDeviceList)
    SwipeRefreshLayout swipeLayoutDeviceList;
    @BindView(R.id.gridView)
    GridView gridView;
    @BindView(R.id.swipeLayoutGridView)
    SwipeRefreshLayout swipeLayoutGridView;

    @BindView(R.id.empty)
    TextView empty;

    @BindView(R.id.frameLayout)
    FrameLayout frameLayout;

    /**
     * Read from the arguments. When non-null, the fragment shows this group's devices and the
     * router is ignored.
     */
    Group group;
    /**
     * Read from the arguments. It is used only when group is null; when both are null, the
     * fragment shows App's top-level list.
     */
    Device router;

    @BindView(R.id.title)
    TextView title;

    private CallbackInterface callbackInterface;
    private DeviceListAdapter adapter;
    private DeviceGridAdapter gridAdapter;
    private Handler handler;
    /**
     * Polls device info. It skips the fetch while one is still running, but always reposts itself,
     * so the chain only ends when removeCallbacks is called in onStop or onHiddenChanged.
     */
    private Runnable cycleRefresh = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "Cycle Refresh.");

            if (!fetching) {
                if (group != null) {
                    ArrayList<ListElement> devices = new ArrayList<ListElement>();
                    devices.addAll(group.getDevices());
                    fetchData(devices);
                } else if (router != null) {
                    fetchData(router.getRouterDevices());
                } else {
                    fetchData(App.getListElements());
                }
            }
            // The repost happens even when the fetch was skipped. This keeps polling alive while a
            // slow request is in flight, and startedCycle stops a second chain from being started
            // on top of this one.
            handler.postDelayed(cycleRefresh, 5000);
        }
    };
    private DeviceInfoTask deviceTask;
    /**
     * True from the moment an online fetch starts its task until success or error clears it.
     * Polling and swipe refresh check it to avoid overlapping requests.
     */
    private boolean fetching;
    /**
     * The mode flags are set by init only inside its action-bar branch. initList and the menu
     * handlers branch on these flags, not on the group and router fields.
     */
    private boolean isGroup;
    private boolean isRouter;
    /**
     * Guards cycleRefresh so only one self-reposting chain exists. It is reset wherever the
     * callbacks are removed.
     */
    private boolean startedCycle;
    /**
     * Remembered from the sort action so that allDeleted and the delete prompt can later leave
     * edit mode and reset this item's icon and title. It stays null until sort has been chosen
     * once.
     */
    private MenuItem menuItem;
    /**
     * The last list taken from App by initList or updateListWithNewSettings. onRefresh fetches
     * from this list in top-level mode.
     */
    private List<ListElement> elements;

    /**
     * Either argument may be null, and passing null for both gives the top-level view.
     */
    public static DeviceListFragment newInstance(Group group, Device router) {
        DeviceListFragment fragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putSerializable("group", group);
        args.putSerializable("router", router);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            group = (Group) getArguments().getSerializable("group");
            router = (Device) getArguments().getSerializable("router");
        }

        // retain this fragment
        setRetainInstance(true);

        setHasOptionsMenu(true);
        // The list adapter gets this fragment as its callback and a link to the grid adapter. Both
        // start empty until initList fills them.
        adapter = new DeviceListAdapter(getActivity(), new ArrayList<ListElement>(), this);
        gridAdapter = new DeviceGridAdapter(getActivity(), new ArrayList<ListElement>());
        adapter.setGridAdapter(gridAdapter);
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_devicelist, container, false);
        // Binding fills the @BindView fields and wires the @OnClick methods. This must happen
        // before init touches any view.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        init();
    }

    /**
     * Sets the title and up navigation for the current mode, attaches the click and refresh
     * listeners to both views, then fills the adapters through initList.
     */
    public void init() {
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            if (group != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                isGroup = true;
                title.setText(group.getGroupName());
            } else if (router != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                isRouter = true;
                title.setText(router.getWorkCellId());
            } else {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        deviceList.setOnItemClickListener(new ListClickListener());
        gridView.setOnItemClickListener(new GridClickListener());
        swipeLayoutGridView.setOnRefreshListener(this);
        // The color list is passed twice so the spinner alternates through four steps.
        swipeLayoutGridView.setColorSchemeResources(R.color.refresh_red, R.color.refresh_blue,
                R.color.refresh_red, R.color.refresh_blue);
        swipeLayoutDeviceList.setOnRefreshListener(this);
        swipeLayoutDeviceList.setColorSchemeResources(R.color.refresh_red, R.color.refresh_blue,
                R.color.refresh_red, R.color.refresh_blue);

        initList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Adapters and empty views are attached again on every resume because a retained fragment
        // receives fresh views after re-creation.
        deviceList.setAdapter(adapter);
        gridView.setAdapter(gridAdapter);
        deviceList.setEmptyView(empty);
        gridView.setEmptyView(empty);

        // Fetches immediately, then starts the loop. Because cycleRefresh.run() sees fetching
        // already set by an online fetch, its first pass usually only schedules the next one.
        if (!isHidden()) {
            if (group != null) {
                ArrayList<ListElement> devices = new ArrayList<ListElement>();
                devices.addAll(group.getDevices());
                fetchData(devices);
            } else if (router != null) {
                fetchData(router.getRouterDevices());
            } else {
                fetchData(App.getListElements());
            }
        }

        //set up handler for cyclic update
        if (!isHidden() && !startedCycle) {
            startedCycle = true;
            Log.d(TAG, "Start periodic update.");
            cycleRefresh.run();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is cleared before inflating so items from earlier inflations are not
        // duplicated.
        menu.clear();

        inflater.inflate(R.menu.main, menu);

        // Group mode removes grouping. Router mode is read-only and removes add, delete, grouping
        // and sorting.
        if (group != null) {
            menu.removeItem(R.id.action_group);
        }

        if (router != null) {
            menu.removeItem(R.id.action_add);
            menu.removeItem(R.id.action_delete);
            menu.removeItem(R.id.action_group);
            menu.removeItem(R.id.action_sort);
        }
    }

    @OnClick(R.id.viewAs)
    public void viewAs(){
        changeDataView();
    }

    @OnClick(R.id.about)
    public void about(){
        Intent intent = new Intent(getActivity(), ImpressumActivity.class);
        startActivity(intent);
    }

    /**
     * In each mode, an empty source disables both swipe layouts, shows the empty text and clears
     * both adapters. Otherwise it enables swiping, shows the empty text's opposite state, and
     * refills both adapters.
     */
    private void initList() {

        if (isGroup) {
            if (group.getDevices() == null || group.getDevices().isEmpty()) {
                swipeLayoutDeviceList.setEnabled(false);
                swipeLayoutGridView.setEnabled(false);
                empty.setVisibility(View.VISIBLE);
                adapter.clear();
                adapter.notifyDataSetChanged();
                gridAdapter.clear();
                gridAdapter.notifyDataSetChanged();
            } else {
                swipeLayoutDeviceList.setEnabled(true);
                swipeLayoutGridView.setEnabled(true);
                // The list container is made visible only when the grid is not showing, so a user
                // who switched to the grid stays in the grid.
                if(swipeLayoutGridView.getVisibility() != View.VISIBLE) {
                    swipeLayoutDeviceList.setVisibility(View.VISIBLE);
                }
                empty.setVisibility(View.GONE);
                ArrayList<ListElement> listElements = new ArrayList<ListElement>();
                listElements.addAll(group.getDevices());
                adapter.clear();
                // Only group mode hands the group to the list adapter.
                adapter.setGroup(group);
                adapter.addAll(listElements);
                adapter.notifyDataSetChanged();
                gridAdapter.clear();
                gridAdapter.addAll(listElements);
                gridAdapter.notifyDataSetChanged();
            }
        } else if (isRouter) {
            if (router.getRouterDevices().isEmpty()) {
                swipeLayoutDeviceList.setEnabled(false);
                swipeLayoutGridView.setEnabled(false);
                empty.setVisibility(View.VISIBLE);
                adapter.clear();
                adapter.notifyDataSetChanged();
                gridAdapter.clear();
                gridAdapter.notifyDataSetChanged();
            } else {
                swipeLayoutDeviceList.setEnabled(true);
                swipeLayoutGridView.setEnabled(true);
                if(swipeLayoutGridView.getVisibility() != View.VISIBLE) {
                    swipeLayoutDeviceList.setVisibility(View.VISIBLE);
                }
                empty.setVisibility(View.GONE);
                ArrayList<ListElement> listElements = new ArrayList<ListElement>();
                listElements.addAll(router.getRouterDevices());
                adapter.clear();
                adapter.addAll(listElements);
                adapter.notifyDataSetChanged();
                gridAdapter.clear();
                gridAdapter.addAll(listElements);
                gridAdapter.notifyDataSetChanged();
            }
        } else {
            elements = App.getListElements();
            if (elements == null || elements.isEmpty()) {
                swipeLayoutDeviceList.setEnabled(false);
                swipeLayoutGridView.setEnabled(false);
                empty.setVisibility(View.VISIBLE);
                gridAdapter.clear();
                gridAdapter.notifyDataSetChanged();
                adapter.clear();
                adapter.notifyDataSetChanged();
            } else {
                swipeLayoutDeviceList.setEnabled(true);
                swipeLayoutGridView.setEnabled(true);
                if(swipeLayoutGridView.getVisibility() != View.VISIBLE) {
                    swipeLayoutDeviceList.setVisibility(View.VISIBLE);
                }
                empty.setVisibility(View.GONE);
                // The top-level adapters are refilled only when the counts differ. For example, if
                // the adapter holds 4 items and App's list holds 4 reordered items, nothing is
                // refilled. If App's list holds 5, both adapters are rebuilt from it.
                if (adapter.getItems().size() != elements.size()) {
                    adapter.clear();
                    gridAdapter.clear();
                    adapter.addAll(elements);
                    adapter.notifyDataSetChanged();
                    gridAdapter.addAll(elements);
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            init();
        }
        // On hide, outside a group or router, the adapter's order is copied back into App's list
        // and saved.
        // Edit mode and polling are then shut down so nothing runs in the background.
        if (hidden) {
            if (!isGroup && !isRouter) {
                // Clearing and refilling changes App's list in place, so any other holder of that
                // same list object sees the new order.
                App.getListElements().clear();
                App.getListElements().addAll(adapter.getItems());
                App.saveElements(App.getListElements());
            }
            // Edit mode, drag-and-drop and polling are all switched off here, matching what onStop
            // does for polling.
            adapter.setEditable(false);
            adapter.notifyDataSetChanged();
            deviceList.disableDragAndDrop();
            deviceList.setOnItemClickListener(new ListClickListener());
            handler.removeCallbacks(cycleRefresh);
            startedCycle = false;
            if (deviceTask != null) {
                deviceTask.cancel(true);
            }
            Log.d(TAG, "Cancel periodic update.");

        } else {
            // Resuming visibility fetches at once, then restarts the polling chain unless it is
            // already running.
            if (group != null) {
                ArrayList<ListElement> devices = new ArrayList<ListElement>();
                devices.addAll(group.getDevices());
                fetchData(devices);
            } else {
                fetchData(App.getListElements());
            }
            //set up handler for cyclic update
            if (!startedCycle) {
                startedCycle = true;
                Log.d(TAG, "Start periodic update.");
                cycleRefresh.run();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The hosting activity must implement CallbackInterface, otherwise this cast throws
        // ClassCastException on attach.
        callbackInterface = (CallbackInterface) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        callbackInterface = null;
        super.onDetach();
    }

    @Override
    public void onStop() {
        // Removing the pending runnable and cancelling the task stops all background refresh while
        // the fragment is not visible.
        handler.removeCallbacks(cycleRefresh);
        startedCycle = false;
        if (deviceTask != null) {
            deviceTask.cancel(true);
        }
        Log.d(TAG, "Cancel periodic update.");
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Both branches pass group, which is null outside group mode.
        if (R.id.action_add == id) {
            if (isGroup) {
                callbackInterface.add(group);
            } else {
                callbackInterface.add(group);
            }
        } else if (R.id.action_group == id) {
            callbackInterface.folder();
        } else if (R.id.action_sort == id) {
            // Edit mode is toggled only when there is something to reorder. The view then drops
            // back from grid to list, because dragging only works in the DynamicListView.
            menuItem = item;
            if((isGroup && !group.getDevices().isEmpty()) || (!isGroup && !App.getListElements().isEmpty())) {
                switchEditMode(item);
            }
            if(swipeLayoutGridView.getVisibility() == View.VISIBLE){
                changeDataView();
            }
        } else if (R.id.action_delete == id) {
            showDeletePrompt();
        } else if (R.id.action_share == id) {
            sendConfigurationFile();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles the list between normal use and reorder mode. While editing, swipe refresh is off,
     * rows are dragged by the view with id grip, item clicks are removed, and the menu item shows
     * a done action. Leaving edit mode restores the click listener and the sort icon.
     */
    private void switchEditMode(MenuItem item) {
        if (adapter.getEditable()) {
            adapter.setEditable(false);
            swipeLayoutDeviceList.setEnabled(true);
            swipeLayoutGridView.setEnabled(true);
            adapter.notifyDataSetChanged();
            deviceList.disableDragAndDrop();
            deviceList.setOnItemClickListener(new ListClickListener());
            item.setIcon(R.drawable.ic_action_sort_by_size);
            item.setTitle(R.string.ACTION_EDIT);
        } else {
            adapter.setEditable(true);
            swipeLayoutDeviceList.setEnabled(false);
            swipeLayoutGridView.setEnabled(false);
            adapter.notifyDataSetChanged();
            deviceList.enableDragAndDrop();
            deviceList.setDraggableManager(new TouchViewDraggableManager(R.id.grip));
            deviceList.setOnItemMovedListener(new ItemMovedListener());
            deviceList.setOnItemClickListener(null);
            item.setIcon(R.drawable.ic_action_accept);
            item.setTitle(R.string.ACTION_DONE);
        }
    }

    /**
     * Switches between the list container and the grid, and sets the toggle icon to the view you
     * can switch to. Nothing happens when App's list is empty or, in group mode, when the group
     * has no devices.
     */
    private void changeDataView() {
        if(!App.getListElements().isEmpty()){
            if(isGroup && !group.getDevices().isEmpty()){
                if(frameLayout.getVisibility() == View.VISIBLE){
                    frameLayout.setVisibility(View.GONE);
                    swipeLayoutGridView.setVisibility(View.VISIBLE);
                    viewAs.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_listview));
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    swipeLayoutGridView.setVisibility(View.GONE);
                    viewAs.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_gridview));
                }
            }else if(!isGroup){
                if(frameLayout.getVisibility() == View.VISIBLE){
                    frameLayout.setVisibility(View.GONE);
                    swipeLayoutGridView.setVisibility(View.VISIBLE);
                    viewAs.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_listview));
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    swipeLayoutGridView.setVisibility(View.GONE);
                    viewAs.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_gridview));
                }
            }
        }
    }

    /**
     * Indexes are renumbered before writing. In group mode, a temporary file holding only this
     * group is written and shared. Otherwise the app's main JSON file is shared directly.
     */
    private void sendConfigurationFile() {
        App.updateIndex(App.getListElements());
        if (isGroup) {
            App.deleteTempFiles();
            // The group is written with index 1 so that the file stands alone. The finally block
            // restores the real index even if encoding or saving fails.
            int index = group.getIndex();
            group.setIndex(1);
            ArrayList<ListElement> tempGroupList = new ArrayList<ListElement>();
            tempGroupList.add(group);
            try {
                // The name is URL-encoded so it can be used in a file name. For example, "Hall A"
                // becomes "Hall+A", giving prefix + "Hall+A" + postfix. A null name becomes an
                // empty string.
                String groupName = group.getGroupName() == null ? "" : URLEncoder.encode(group.getGroupName(), "UTF-8");

                File tempFile = App.saveElements(String.format("%s%s%s",
                        getResources().getString(R.string.CONF_FILE_PREFIX), groupName,
                        getResources().getString(R.string.CONF_FILE_POSTFIX)), tempGroupList);
                if (tempFile != null) {
                    // The authority must match a FileProvider declared in the manifest. The
                    // read-permission flag lets the receiving app open the content URI.
                    Uri uri = FileProvider.getUriForFile(getActivity(), "com.selvivex.wittmann.fileprovider", tempFile);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setDataAndType(uri, "application/json");
                    i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.CONF_SEND_SUBJECT));
                    i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.CONF_SEND_TEXT));
                    i.putExtra(Intent.EXTRA_STREAM, uri);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(i, getResources().getString(R.string.SEND_CONFIGURATION)));
                }

            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Error encoding Group name!");
            } finally {
                group.setIndex(index);
            }
        } else {
            Uri uri = FileProvider.getUriForFile(getActivity(), "com.selvivex.wittmann.fileprovider", App.jsonFile);
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setDataAndType(uri, "application/json");
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.CONF_SEND_SUBJECT));
            i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.CONF_SEND_TEXT));
            i.putExtra(Intent.EXTRA_STREAM, uri);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(i, getResources().getString(R.string.SEND_CONFIGURATION)));
        }
    }

    /**
     * Flattens the given elements into a device list and refreshes it. For example, [Device A,
     * Group{B, C}] becomes [A, B, C]. Online, it runs an asynchronous DeviceInfoTask. Offline, it
     * calls checkUpdateTimeStamp on each device and then calls success at once.
     */
    private void fetchData(Collection<ListElement> elements) {
        List<Device> devices = Collections.synchronizedList(new ArrayList<Device>());
        //unpack all groups to fetch devices
        synchronized (elements) {
            for (ListElement element : elements) {
                if (element instanceof Device) {
                    devices.add((Device) element);
                } else if (element instanceof Group) {
                    for (Device d : ((Group) element).getDevices()) {
                        devices.add(d);
                    }
                }
            }
        }
        if (App.isOnline(getActivity())) {
            // fetching is set before execute so polling and swipe refresh skip until the task
            // reports back through success or error.
            fetching = true;
            deviceTask = new DeviceInfoTask(getString(R.string.ERR_CONN));
            deviceTask.setCallbackInterface(this);
            deviceTask.execute(devices.toArray(new Device[devices.size()]));
        } else {
            synchronized (devices) {
                for (Device d : devices) {
                    App.checkUpdateTimeStamp(d);
                }
            }
            success();
        }
    }

    /**
     * Called by the task or by the offline path. It clears fetching, redraws both views with the
     * updated device data, and stops both spinners.
     */
    @Override
    public void success() {
        fetching = false;
        adapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        swipeLayoutDeviceList.setRefreshing(false);
        swipeLayoutGridView.setRefreshing(false);
    }

    /**
     * Rebuilds both adapters from App's current list, re-enables swiping, and fetches fresh data
     * for every device in it.
     */
    public void updateListWithNewSettings() {
        adapter.clear();
        gridAdapter.clear();
        elements = App.getListElements();
        adapter.addAll(elements);
        gridAdapter.addAll(elements);
        adapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
        swipeLayoutDeviceList.setEnabled(true);
        swipeLayoutGridView.setEnabled(true);
        fetchData(elements);
    }

    /**
     * A failed fetch is only logged. The views are not redrawn, but fetching is cleared so the
     * next poll can try again.
     */
    @Override
    public void error(String error) {
        Log.d(TAG, error);
        fetching = false;
        swipeLayoutDeviceList.setRefreshing(false);
        swipeLayoutGridView.setRefreshing(false);
    }

    @Override
    public void allDeleted() {
        // switch off edit Mode on list when no devices are left
        if (adapter.getEditable()) {
            switchEditMode(menuItem);
        }
        // With nothing left, pull-to-refresh is disabled on both views.
        swipeLayoutDeviceList.setEnabled(false);
        swipeLayoutGridView.setEnabled(false);
    }

    /**
     * Asks for confirmation before deleting. A confirmed deletion in group mode empties the group,
     * removes it from App and navigates back. In top-level mode it empties and saves App's list
     * and leaves edit mode. Either way, initList then redraws the empty state.
     */
    private void showDeletePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (isGroup) {
            builder.setMessage(R.string.DELETE_CONFIRM_GROUP);
        } else {
            builder.setMessage(R.string.DELETE_CONFIRM_ALL);
        }
        builder.setTitle(R.string.DELETE_TITLE);
        builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The view returns to the list first so the empty view and list container are in
                // their normal state afterwards.
                if(swipeLayoutGridView.getVisibility() == View.VISIBLE){
                    changeDataView();
                }

                if (isGroup) {
                    group.getDevices().clear();
                    App.deleteListElement(group);
                    getActivity().onBackPressed();
                } else {
                    if (!App.getListElements().isEmpty()) {
                        App.getListElements().clear();
                        App.saveElements(App.getListElements());

                        if (adapter.getEditable() && menuItem != null) {
                            switchEditMode(menuItem);
                        }
                    }
                }
                initList();
            }
        });

        builder.setNegativeButton(R.string.NO, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * In top-level mode the refresh uses the elements field set by initList, not a fresh read from
     * App. When a fetch is already running, only the spinners are stopped, and the running task's
     * callback finishes the refresh.
     */
    @Override
    public void onRefresh() {
        if (!fetching) {
            if (group != null) {
                ArrayList<ListElement> devices = new ArrayList<ListElement>();
                devices.addAll(group.getDevices());
                fetchData(devices);
            } else if (router != null) {
                fetchData(router.getRouterDevices());
            } else {
                fetchData(elements);
            }
        } else {
            swipeLayoutDeviceList.setRefreshing(false);
            swipeLayoutGridView.setRefreshing(false);
        }
    }

    /**
     * Applies a drag to the model. The item is removed and then inserted, so moving 0 to 2 in [A,
     * B, C, D] gives [B, C, A, D]. Indexes are then renumbered, and App's whole list is saved,
     * which in group mode contains the reordered group.
     */
    private class ItemMovedListener implements OnItemMovedListener {

        @Override
        public void onItemMoved(int originalPosition, int newPosition) {
            if (isGroup) {
                group.getDevices().add(newPosition, group.getDevices().remove(originalPosition));

                ArrayList<ListElement> devices = new ArrayList<ListElement>();
                devices.addAll(group.getDevices());
                App.updateIndex(devices);
            } else {
                App.getListElements().add(newPosition, App.getListElements().remove(originalPosition));
                App.updateIndex(App.getListElements());
            }
            App.saveElements(App.getListElements());
        }
    }

    /**
     * Resolves the tapped grid cell through the grid adapter. A device opens with its group as
     * context in group mode, and a group opens that group.
     */
    private class GridClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListElement element = gridAdapter.getItem(position);
            if (element instanceof Device) {
                if (isGroup) {
                    callbackInterface.deviceSelected((Device) element, group);
                } else {
                    callbackInterface.deviceSelected((Device) element, null);
                }
            } else if (element instanceof Group) {
                callbackInterface.groupSelected((Group) element);
            }
        }
    }

    /**
     * In group mode the row is looked up in the group's own device list. This relies on that
     * list's order matching the adapter's, which ItemMovedListener keeps in step on every drag.
     */
    private class ListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListElement element;
            if (isGroup) {
                element = group.getDevices().get(position);
            } else {
                element = adapter.getItem(position);
            }
            if (element instanceof Device) {
                if (isGroup) {
                    callbackInterface.deviceSelected((Device) element, group);
                } else {
                    callbackInterface.deviceSelected((Device) element, null);
                }
            } else if (element instanceof Group) {
                callbackInterface.groupSelected((Group) element);
            }
        }
    }
}
