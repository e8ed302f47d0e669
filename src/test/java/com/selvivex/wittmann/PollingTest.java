/*
 * Robolectric tests of how polled device state reaches the list, the grid and the detail pages,
 * with PlantStandIn answering as devices on loopback ports from a copy of plant.xml. A test edits
 * that copy, or stops and restarts the plant, and then lets the main looper's clock run so that
 * the next poll picks up the change. Row colours are read from the border of each row's
 * CircleImageView. The last test calls the router and robot SOAP clients directly, collecting
 * their results and failures in Events.
 */
package com.selvivex.wittmann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.soap.deviceinfo.WS_Enums;
import com.selvivex.wittmann.soap.robotinfo.GetRobotInfosResultType;
import com.selvivex.wittmann.soap.robotinfo.RobotInfo;
import com.selvivex.wittmann.soap.router.VectorDeviceDescription;
import com.selvivex.wittmann.soap.router.VectorServiceDescription;
import com.selvivex.wittmann.soap.router.WittDsdProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The device list's state poll, routers, and the SOAP clients' calls, against the stand-in plant. */
public class PollingTest extends PlantTestCase {

    private MainActivity activity;

    private AdapterView<?> list() {
        return activity.findViewById(R.id.deviceList);
    }

    /**
     * The border colour of the row's image is how the device state is shown.
     */
    private int border(AdapterView<?> list, int row) {
        return ((CircleImageView) list.getChildAt(row).findViewById(R.id.image)).getBorderColor();
    }

    private int colour(int id) {
        return activity.getColor(id);
    }

    /**
     * Advances the main looper's clock by five seconds, so that a poll due within that time runs,
     * then settles so its answers are shown.
     */
    private void nextPoll() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        settle();
    }

    @Test
    public void devicesAndGroupsShowTheStatesThatThePollBrings() throws Exception {
        activity = start();
        addDevice(activity, "127.0.0.1:8081");
        addGroup(activity, "Hall");
        tapRow(list(), 1);
        addDevice(activity, "127.0.0.1:8082");
        addDevice(activity, "127.0.0.1:8084");
        activity.onBackPressed();
        settle();
        addDevice(activity, "127.0.0.1:9");

        List<String> rows = rows(list());
        // Port 8081 answers as Cell A, R-01, with a green state; the text after "Updated " is a
        // time, so only the start is compared.
        assertTrue(rows.get(0), rows.get(0).startsWith("Cell A | R-01 | Updated "));
        assertEquals("Hall | 2 devices | ", rows.get(1));
        assertEquals("127.0.0.1 | Connection error | ", rows.get(2));
        assertEquals(colour(R.color.green), border(list(), 0));
        // The group border is red, as is that of its device on 8084, which shows red behind the
        // router in a later test.
        assertEquals(colour(R.color.red), border(list(), 1));
        // A device that never answered has no state and gets the grey border.
        assertEquals(colour(android.R.color.darker_gray), border(list(), 2));

        edit("<State>DEVICESTATEGREEN</State>", "<State>DEVICESTATEBLUE</State>");
        nextPoll();
        assertEquals(colour(R.color.blue), border(list(), 0));

        click(activity.findViewById(R.id.viewAs));
        AdapterView<?> grid = activity.findViewById(R.id.gridView);
        // The grid lists the group first, although in the list it is the second row.
        assertEquals(List.of("Hall | ", "Cell A | ", "Connection error | "), rows(grid));
    }

    @Test
    public void aDeviceThatStopsAnsweringLosesItsStateAMinuteAfterItsLastAnswer() throws Exception {
        activity = start();
        addDevice(activity, "127.0.0.1:8081");
        Device device = (Device) App.getListElements().get(0);
        assertEquals(WS_Enums.DeviceState.DEVICESTATEGREEN, device.getState());
        // From here every poll fails, so only the age of the last answer decides the state.
        plant.stop();

        // A last answer 50 s old keeps the state after a failed poll; one 61 s old clears it. The
        // limit lies between the two.
        device.setUpdated(new Date(System.currentTimeMillis() - 50000));
        nextPoll();
        assertEquals(WS_Enums.DeviceState.DEVICESTATEGREEN, device.getState());
        device.setUpdated(new Date(System.currentTimeMillis() - 61000));
        nextPoll();
        assertNull(device.getState());
        // "Cell A | Connection error | Updated" is exactly 35 characters: the cell name and the
        // update time stay, and only the state text becomes the error.
        assertEquals("Cell A | Connection error | Updated", rows(list()).get(0).substring(0, 35));
    }

    @Test
    public void anAddressWithoutAPortIsAskedOnTheDefaultOne() throws Exception {
        plant.stop();
        edit("port=\"8081\"", "port=\"" + defaultPort() + "\"");
        plant.start();
        activity = start();
        addDevice(activity, "127.0.0.1");
        assertTrue(rows(list()).get(0).startsWith("Cell A | R-01 | Updated "));
        tapRow(list(), 0);
        android.widget.ListView page = activity.findViewById(R.id.list);
        // The detail page's sixth item (index 5) shows the teach program name from the robot info.
        assertEquals("Gripper_12.prg | ", texts(page.getAdapter().getView(5, null, page)));
    }

    /**
     * The default port is PORT_POSTFIX without its first character.
     */
    private static String defaultPort() {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.PORT_POSTFIX).substring(1);
    }

    @Test
    public void aRouterOpensTheDevicesBehindIt() throws Exception {
        activity = start();
        addDevice(activity, "127.0.0.1:8083");
        // Port 8083 is a router, shown as "Hall 1 router" with id RT-01. Tapping it lists the
        // devices behind it, titled with that id.
        assertTrue(rows(list()).get(0).startsWith("Hall 1 router | RT-01 | "));
        tapRow(list(), 0);
        assertEquals("RT-01", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertTrue(rows(list()).get(0).startsWith("Cell C | R-03 | Updated "));
        assertEquals(colour(R.color.red), border(list(), 0));

        // Tapping a device behind the router opens its detail page.
        tapRow(list(), 0);
        assertEquals("Cell C", ((TextView) activity.findViewById(R.id.cellName)).getText().toString());
    }

    /** Records what a SOAP client reports. */
    static class Events implements com.selvivex.wittmann.soap.router.IWsdl2CodeEvents, com.selvivex.wittmann.soap.robotinfo.IWsdl2CodeEvents {
        /**
         * Results and exceptions are kept in arrival order; the started and ended callbacks record
         * nothing.
         */
        final List<Object> finished = new ArrayList<>();
        final List<Exception> failed = new ArrayList<>();

        public void Wsdl2CodeStartedRequest() { }
        public void Wsdl2CodeFinished(String methodName, Object data) { finished.add(data); }
        public void Wsdl2CodeEndedRequest() { }
        public void Wsdl2CodeFinishedWithException(Exception ex) { failed.add(ex); }
    }

    @Test
    public void theRouterAndRobotClientsReturnWhatTheDevicesAnswer() throws Exception {
        start();
        Events events = new Events();
        WittDsdProvider router = new WittDsdProvider(events, "http://127.0.0.1:8083/WittDsdProvider", 5);

        VectorServiceDescription services = router.GetServicesFromDevice("R-03");
        assertEquals("RobotInfo", services.get(0).name);
        assertEquals("R-03", services.get(0).deviceID);
        // Addresses that the router reports have no scheme.
        assertEquals("127.0.0.1:8084/RobotInfo.cgi", router.GetServicesWithName("RobotInfo").get(0).address);
        VectorDeviceDescription coupled = router.GetCoupling("R-03", "IMM");
        assertEquals("Cell B", coupled.get(0).name);
        assertEquals("DEVICETYPEIMM10", coupled.get(0).type);

        assertNull(router.GetServicesFromDevice("R-99"));
        assertEquals("GetServicesFromDevice is not served by the device on port 8083", events.failed.get(0).getMessage());

        // Both asynchronous results arrive only after settle(). The checks below expect the
        // router's result first and the robot info second.
        router.GetDevicesAsync();
        new RobotInfo(events, "http://127.0.0.1:8081/RobotInfo.cgi").GetRobotInfosAsync("eng");
        settle();
        assertEquals("127.0.0.1:8084", ((VectorDeviceDescription) events.finished.get(0)).get(0).address);
        assertEquals("Gripper_12.prg", ((GetRobotInfosResultType) events.finished.get(1)).teachprogramName);
    }
}
