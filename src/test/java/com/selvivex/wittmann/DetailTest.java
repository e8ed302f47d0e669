/*
 * Checks the detail pages end to end. Each test starts MainActivity, adds a device by address with
 * open, taps its row and compares the page, read row by row through the adapter, with the texts
 * answered on that port. Other tests cover a changed answer showing up after five seconds of fake
 * time, a robot that answers only the standard call, an unreachable device, and the detail menu's
 * info, share and delete actions. Ports 8081, 8082 and 8085 answer as a robot, an IMM and a robot
 * without the extended call.
 */
package com.selvivex.wittmann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The detail pages of a robot and an IMM, and the detail menu. */
public class DetailTest extends PlantTestCase {

    /**
     * Set by each test through start(); the helpers below read it.
     */
    private MainActivity activity;

    private void open(String address) throws Exception {
        addDevice(activity, address);
        AdapterView<?> list = activity.findViewById(R.id.deviceList);
        // The new device is the last row, so tapping getCount()-1 opens it; inside an open group
        // it is added to that group.
        tapRow(list, list.getCount() - 1);
    }

    /** Every row of the page, as the adapter makes it. */
    private List<String> page() {
        ListView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        return rows;
    }

    @Test
    public void theRobotPageShowsWhatTheRobotAnswers() throws Exception {
        activity = start();
        open("127.0.0.1:8081");
        assertEquals("Cell A", ((TextView) activity.findViewById(R.id.cellName)).getText().toString());
        List<String> page = page();
        assertEquals(List.of("Operating mode | Automatic | ", "Alarms | ", "Vacuum circuit 1 missing | E-101 | ",
                "Door open | E-007 | ", "Program | ", "Gripper_12.prg | ", "Operating data | ", "Cycle time | 12.3 s | ",
                "Mould open time | 4.5 s | ", "Cycles | 1520 | ", "Next lubrication in | 250 km | ",
                "Down time | 1 d, 01 h, 01 m, 01 s | ", "Override | 80 % | ", "Program values | ", "Parts per box: | 24 | ",
                "Boxes: | 63 | "), page);
        ListView list = activity.findViewById(R.id.list);
        // Row 0 is the operating-mode row, which has a green background. Rows 2 and 3 are the two
        // alarms: the first has a red title, the second a grey one.
        assertEquals(activity.getColor(R.color.green), ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor());
        TextView active = list.getAdapter().getView(2, null, list).findViewById(R.id.title);
        TextView inactive = list.getAdapter().getView(3, null, list).findViewById(R.id.title);
        assertEquals(activity.getColor(R.color.red_text), active.getCurrentTextColor());
        assertEquals(activity.getColor(R.color.grey_text), inactive.getCurrentTextColor());

        // After edit swaps the OverrideValue element from 80 to 95, five seconds of fake
        // main-looper time pass.
        edit("<OverrideValue>80</OverrideValue>", "<OverrideValue>95</OverrideValue>");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // settle lets the requests this starts finish on their threads before the page is read
        // again.
        settle();
        assertTrue(page().contains("Override | 95 % | "));
    }

    @Test
    public void aRobotWithoutTheExtendedCallShowsItsStandardPageAlone() throws Exception {
        activity = start();
        open("127.0.0.1:8081");
        // Back returns to the list first, so the second open adds its row at the list level.
        activity.onBackPressed();
        settle();
        open("127.0.0.1:8085");
        assertEquals(List.of("Operating mode | Automatic | ", "Program | ", "Old_gripper.prg | ", "Operating data | ",
                "Cycle time | 15.0 s | ", "Mould open time | 6.0 s | ", "Cycles | 98000 | ", "Next lubrication in | 12 km | "), page());
        // No toast means the missing extended call is not reported as an error.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theImmPageShowsWhatTheImmAnswers() throws Exception {
        activity = start();
        open("127.0.0.1:8082");
        assertEquals(List.of("Operating mode | Semi-automatic | ", "Alarms | ", "Oil temperature high | 2026-12-16 08:14:03 | ",
                "Order number | ", "ORD-4711 | ", "Production data | ", "Cycle time | 18.5 s | ", "Number of parts | ",
                "Good | 4210 | ", "Residual | 790 | ", "Rejected | 12 | ", "Machine state | ", "Drive powered on | ",
                "Machine mode | ", "Automatic | ", "Part state | ", "Last cycle good | "), page());
    }

    @Test
    public void anUnreachableDeviceGivesTheErrorToast() throws Exception {
        activity = start();
        open("127.0.0.1:8081");
        // Once it stops answering, the fragment's refresh listener in R.id.container is called
        // directly, as a pull would call it, and the failed request has to give the ERROR_CONNECT
        // toast.
        plant.stop();
        ((SwipeRefreshLayout.OnRefreshListener) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        settle();
        assertEquals(activity.getString(R.string.ERROR_CONNECT), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDetailMenuShowsTheAddressSharesTheDeviceAndDeletesItFromItsGroup() throws Exception {
        activity = start();
        addGroup(activity, "Hall");
        // Row 0 is the new group "Hall"; tapping it makes the following open add the device inside
        // the group.
        tapRow(activity.findViewById(R.id.deviceList), 0);
        open("127.0.0.1:8081");

        menu(activity, R.id.action_info);
        // The info dialog shows the label, a colon, a line break and the host alone, without the
        // port typed in.
        assertEquals(activity.getString(R.string.DEVICE_IP_ADDRESS) + ":\n127.0.0.1", message());
        answer(DialogInterface.BUTTON_NEGATIVE);

        menu(activity, R.id.action_share);
        // Sharing starts a chooser whose EXTRA_INTENT carries the send intent, and its
        // EXTRA_STREAM uri is read through the content resolver.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        try (InputStream in = activity.getContentResolver().openInputStream((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            String shared = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(shared, shared.startsWith("[{\"index\":1,\"kind\":\"device\",\"address\":\"http://127.0.0.1:8081\""));
            assertFalse(shared.contains("Hall"));
        }

        menu(activity, R.id.action_delete);
        assertEquals(activity.getString(R.string.DELETE_CONFIRM_DEVICE), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        // Confirming the deletion returns to the group page titled "Hall", and the saved file
        // keeps the group with an empty device array.
        assertEquals("Hall", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(saved(), saved().contains("\"name\":\"Hall\",\"devices\":[]"));
    }
}
