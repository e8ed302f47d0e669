/*
 * Shows the detail page of one device, which may belong to a group, and keeps it updated while the
 * page is visible. fetchData starts an IMM task or a robot task depending on the device type, and
 * the task reports back through success or error. success passes the reply to ImmDetailPage or
 * RobotDetailPage, which refill the shared items list that the DetailAdapter displays. The first
 * reply of either kind starts cycleRefresh, which fetches again and reschedules itself every 5000
 * ms. onStop removes it and cancels any running tasks, and onResume restarts it only if it had
 * been started. The menu can delete the device, share it as a JSON file, or show its host.
 */
package com.selvivex.wittmann.detail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvivex.wittmann.App;
import com.selvivex.wittmann.R;
import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.Group;
import com.selvivex.wittmann.models.ListElement;
import com.selvivex.wittmann.soap.imm.ImmInfo;
import com.selvivex.wittmann.soap.imm.ImmInfoTask;
import com.selvivex.wittmann.soap.robotinfo.GetRobotInfosExResultType;
import com.selvivex.wittmann.soap.robotinfo.GetRobotInfosResultType;
import com.selvivex.wittmann.soap.robotinfo.RobotInfoTask;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * This Class displays the Detailpage of each Device.
 */
public class DetailFragment extends Fragment implements DetailCallbackInterface, SwipeRefreshLayout.OnRefreshListener {

    private final static String TAG = "DetailFragment";

    /**
     * A single list object for the fragment's lifetime. The page builders clear and refill it, and
     * the adapter holds the same reference, so the list must not be replaced.
     */
    private ArrayList<ListItem> items;

    Device device;

    /**
     * Read from the arguments in onCreate. It stays null for a device that is not inside a group,
     * and that decides how deletion works.
     */
    Group group;

    private DetailAdapter adapter;

    private ImmInfoTask immInfoTask;

    private RobotInfoTask robotInfoTask;

    /**
     * fetching blocks a second request while one is still running. fetchCycle records whether the
     * latest call came from the periodic refresh, and error reads it to stay silent in that case.
     */
    private boolean fetching;
    private boolean fetchCycle;

    /**
     * startedCycle makes sure the refresh loop is started only once per view. onResumeCycle is set
     * in onStop so that onResume knows to restart the loop.
     */
    private boolean onResumeCycle;
    private boolean startedCycle;

    /**
     * Created without a Looper argument in onCreate, so it binds to the main thread and
     * cycleRefresh runs there.
     */
    private Handler handler;

    @BindView(R.id.list) ListView list;
    @BindView(R.id.swipeLayout) SwipeRefreshLayout swipeLayout;

    @BindView(R.id.cellId) TextView cellId;
    @BindView(R.id.cellName) TextView cellName;

    /**
     * Each run fetches at once and then queues itself again 5000 ms later. Calling run() directly
     * therefore both fetches immediately and starts the loop, and only handler.removeCallbacks
     * stops it.
     */
    private Runnable cycleRefresh = new Runnable() {
        public void run() {
            Log.d(TAG, "Cycle Refresh.");
            fetchData(true);

            handler.postDelayed(this, 5000L);
        }
    };

    /**
     * The device and group are passed as Serializable arguments under the keys that onCreate reads
     * back.
     */
    public static DetailFragment newInstance(Group group, Device device) {
        DetailFragment fragment = new DetailFragment();

        Bundle args = new Bundle();
        args.putSerializable("device", device);
        args.putSerializable("group", group);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            group = (Group) getArguments().getSerializable("group");
            device = (Device) getArguments().getSerializable("device");
        }

        handler = new Handler();
        items = new ArrayList<>();
        setHasOptionsMenu(true);
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_detail_page, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        getActivity().getActionBar().setDisplayShowHomeEnabled(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.refresh_red, R.color.refresh_blue,
                R.color.refresh_red, R.color.refresh_blue);

        // Reset for every new view, so this view's first reply restarts the loop and onResume does
        // not start it earlier.
        onResumeCycle = false;
        startedCycle = false;

        fetchData(false);
    }

    /**
     * For a robot result that is neither known class, or for any other device type, items is left
     * unchanged, but the adapter is still attached or notified.
     */
    private void initDetailView(Result feedback) {
        cellName.setText(device.getWorkCellName());
        cellId.setText(device.getWorkCellId());

        switch (device.getType()) {

            case DEVICETYPEIMM10:
                ImmDetailPage.createDetailPage((ImmInfo) feedback, device, getActivity(), items);
                break;

            case DEVICETYPEROBOT10:
                if (feedback instanceof GetRobotInfosResultType) {
                    RobotDetailPage.createDetailPage((GetRobotInfosResultType) feedback, getActivity(), items);
                } else if (feedback instanceof GetRobotInfosExResultType) {
                    RobotDetailPage.createDetailPage((GetRobotInfosExResultType) feedback, getActivity(), items);
                }

                break;

            default:
                break;
        }

        // The first reply attaches the adapter. Later replies only notify it, because the builders
        // changed the same list in place.
        if (list.getAdapter() == null) {
            adapter = new DetailAdapter(getActivity(), 0, items);
            list.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (onResumeCycle) {
            //restart Cycle
            Log.d(TAG, "Start Periodic Update. Resume");

            cycleRefresh.run();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any entries already in the menu so that only the detail actions appear.
        menu.clear();
        inflater.inflate(R.menu.detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (R.id.action_delete == id) {
            showDeletePrompt();
        } else if (R.id.action_share == id) {
            App.deleteTempFiles();
            App.updateIndex(App.getListElements());

            // The device is exported alone with index 1. The finally block restores its real index
            // even when encoding throws, so the stored device keeps its position.
            int curIndex = device.getIndex();
            device.setIndex(1);

            ArrayList<ListElement> deviceList = new ArrayList<>();
            deviceList.add(device);
            String deviceName;
            try {
                if (device.getWorkCellName() == null) {
                    deviceName = "";
                } else {
                    // Encoding makes the cell name fit for a file name. For example, "Cell A/2"
                    // becomes "Cell+A%2F2", so the file name is the prefix, then "Cell+A%2F2",
                    // then the postfix.
                    deviceName = URLEncoder.encode(device.getWorkCellName(), "UTF-8");
                }
                File saveFile = App.saveElements(String.format("%s%s%s",
                        getResources().getString(R.string.CONF_FILE_PREFIX),
                        deviceName,
                        getResources().getString(R.string.CONF_FILE_POSTFIX)), deviceList);
                // If saving returns no file, nothing is shared and no message is shown.
                if (saveFile != null) {
                    Uri contentUri = FileProvider.getUriForFile(getActivity(), "com.selvivex.wittmann.fileprovider", saveFile);
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setDataAndType(contentUri, "application/json");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.CONF_SEND_SUBJECT));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.CONF_SEND_TEXT));
                    sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // Without this flag, the receiving app could not read the content URI that
                    // FileProvider produced.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.SEND_CONFIGURATION)));
                }

            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, "Error encoding Device name!");
            }
            finally {

                device.setIndex(curIndex);
            }

        } else if (R.id.action_info == id) {
            showDeviceInfo();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void success(Result feedback) {
        // Cleared first so that the loop's next fetchData call is not blocked.
        fetching = false;

        initDetailView(feedback);
        swipeLayout.setRefreshing(false);

        // Only the first reply starts the loop. Because run() fetches at once, a second request
        // follows straight after this one.
        if (!startedCycle) {
            startedCycle = true;
            //start Cycle
            Log.d(TAG, "Start Periodic Update.");
            cycleRefresh.run();
        }
    }

    @Override
    public void error(String text) {
        fetching = false;

        // Errors from the periodic refresh show no toast and leave the name alone. An initial or
        // pull-to-refresh failure shows the message and, like success, starts the loop, so polling
        // continues after a failed first attempt.
        if (text != null && !fetchCycle) {
            // With at most one row, the name field may still show the fetching placeholder, so the
            // error text takes its place.
            if (items.size() <= 1) {
                cellName.setText(text);
            }
            Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
            if (!startedCycle) {
                startedCycle = true;
                //start Cycle
                Log.d(TAG, "Start Periodic Update.");
                cycleRefresh.run();
            }
        }
        // Whenever App.checkUpdateTimeStampDetail(device) is true, the message replaces name and
        // id, even during the periodic refresh.
        if (text != null && App.checkUpdateTimeStampDetail(device)) {
            cellName.setText(text);
            cellId.setText("");
        }

        swipeLayout.setRefreshing(false);
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "Cancel Periodic Update.");
        // Stops queued runs, and cancelTask then stops any request in flight.
        handler.removeCallbacks(cycleRefresh);
        cancelTask();

        // A loop that never started stays off after resume.
        if (startedCycle)
            onResumeCycle = true;
    }


    private void cancelTask() {
        // Each field keeps the most recent task of its kind, so cancel is called on it even if
        // that task has already finished.
        if(immInfoTask != null) {
           immInfoTask.cancel(true);
        }

        if(robotInfoTask != null){
            robotInfoTask.cancel(true);
        }
    }

    private void showDeletePrompt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.DELETE_CONFIRM_DEVICE);
        builder.setTitle(R.string.DELETE_TITLE);
        builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A grouped device is removed from its group's list and the whole element list is
                // saved. A top-level device is removed through App.deleteListElement instead.
                if (group != null) {
                    group.getDevices().remove(device);
                    App.saveElements(App.getListElements());
                } else {
                    App.deleteListElement(device);
                }
               // The dialog can be answered after the fragment has left its activity. In that case
               // getActivity() returns null and no back navigation happens.
               if (getActivity() != null)
                getActivity().onBackPressed();
            }
        });
        builder.setNegativeButton(R.string.NO, null);

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void fetchData(boolean cycle) {
        // Stored even when no task starts, because error, which is called on the failure paths
        // below, reads it.
        fetchCycle = cycle;
        if (App.isOnline(getActivity())) {
            // While a request is in flight this call does nothing, and that includes a loop tick
            // that comes before the previous reply.
            if (!fetching) {
                Log.d(TAG, "Fetching Detail Data for " + device.getDeviceIp());

                fetching = true;
                // The placeholder is shown only when the user did not pull to refresh, since that
                // gesture has its own spinner, and never on loop ticks.
                if (!swipeLayout.isRefreshing() && !cycle) {
                    cellName.setText(getResources().getString(R.string.FETCHDATA));
                }

                if (device.getType() != null) {
                    switch (device.getType()) {

                        case DEVICETYPEIMM10:
                            immInfoTask = new ImmInfoTask(getString(R.string.ERROR_CONNECT));
                            immInfoTask.setCallbackInterface(this);
                            immInfoTask.execute(device);
                            break;

                        case DEVICETYPEROBOT10:
                            robotInfoTask = new RobotInfoTask(getString(R.string.ERROR_CONNECT), getString(R.string.ISO_LANGUAGE_NAME));
                            robotInfoTask.setCallbackInterface(this);
                            robotInfoTask.execute(device);
                            break;

                        default:
                            break;

                    }
                } else {
                    // A device without a type is reported at once through error with the connect
                    // message, the same as when the device is offline.
                    error(getResources().getString(R.string.ERROR_CONNECT));
                }
            }
        } else {
            error(getResources().getString(R.string.ERROR_CONNECT));
        }
    }

    @Override
    public void onRefresh() {
        fetchData(false);
    }
    private void showDeviceInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        URL url;
        try {
            url = new URL(device.getDeviceIp());
            builder.setMessage(String.format("%s:\n%s",getResources().getString(R.string.DEVICE_IP_ADDRESS),url.getHost()));
            builder.setTitle(R.string.ACTION_INFO);
            builder.setNegativeButton(android.R.string.ok, null);

            AlertDialog alert = builder.create();
            alert.show();
        } catch (MalformedURLException e) {
           Log.e(TAG,"Malformed URL!");
        }

    }
}
