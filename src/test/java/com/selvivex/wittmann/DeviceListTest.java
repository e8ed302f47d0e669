/*
 * Robolectric tests of the device list in MainActivity, run through AppTestCase helpers that add
 * rows, tap them, pick menu items and answer dialogs. Each test checks what the screen shows,
 * through rows() and texts(), and what was written to disk, through saved(). Some tests check the
 * dialogs, through message(), or the intents the activity started, through nextStarted(). The
 * devices use loopback ports where nothing listens, so every polled row ends in "Connection
 * error". A test that must start from a given list writes App.jsonFile first and runs App.onCreate
 * again before starting the activity.
 */
package com.selvivex.wittmann;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selvivex.wittmann.models.Device;
import com.selvivex.wittmann.models.Group;
import com.selvivex.wittmann.models.ListElement;
import com.selvivex.wittmann.soap.deviceinfo.WS_Enums;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;

/** The list screen: start, adding, groups, views, edit mode, deleting, sharing and importing. */
public class DeviceListTest extends AppTestCase {

    // Loopback ports where nothing listens: these devices never answer.
    private static final String FIRST = "127.0.0.1:9";
    private static final String SECOND = "127.0.0.1:10";
    private static final String THIRD = "127.0.0.1:11";

    /**
     * Each test sets this from start(), so list() and shadowMenuItem() must only be called after
     * that.
     */
    private MainActivity activity;

    /**
     * Looked up on every call, so it always reads the activity that the field holds at that
     * moment.
     */
    private AdapterView<?> list() {
        return activity.findViewById(R.id.deviceList);
    }

    @Test
    public void startsOnTheEmptyListThenOnTheSavedOne() throws Exception {
        activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
        assertEquals("[]", saved().trim());

        // The file has no "index" keys. App.onCreate is run right after it, so the next activity
        // shows this list and not the one read at the first start.
        Files.write(App.jsonFile.toPath(), ("[{\"kind\":\"group\",\"name\":\"Hall\",\"devices\":[]},"
                + "{\"kind\":\"device\",\"address\":\"http://" + FIRST + "\"}]").getBytes(StandardCharsets.UTF_8));
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        // A row's texts are joined with " | ". The device shows only its host, without scheme or
        // port, and a group shows its device count.
        assertEquals(List.of("Hall | 0 devices | ", "127.0.0.1 | Connection error | "), rows(list()));
    }

    @Test
    public void addsDevicesAndGroupsAndSavesAtOnce() throws Exception {
        activity = start();
        addDevice(activity, FIRST);
        addGroup(activity, "Hall 2");
        assertTrue(saved().contains("{\"index\":1,\"kind\":\"device\",\"address\":\"http://" + FIRST + "\""));
        assertTrue(saved().contains("{\"index\":2,\"kind\":\"group\",\"name\":\"Hall 2\",\"devices\":[]}"));

        // Row 1 is the group. Inside a group the title is its name and the menu has no
        // action_group item, so groups do not nest.
        tapRow(list(), 1);
        assertEquals("Hall 2", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertNull(shadowMenuItem(R.id.action_group));
        addDevice(activity, "http://" + SECOND);
        assertEquals(List.of("127.0.0.1 | Connection error | "), rows(list()));
        assertTrue(saved().contains("\"name\":\"Hall 2\",\"devices\":[{\"index\":1,\"kind\":\"device\",\"address\":\"http://" + SECOND + "\""));

        // Sends the home (up) item as if the action bar had been tapped, to leave the group.
        // settle() lets the work that this posts run before the rows are read.
        activity.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        settle();
        // Back on the top level, the group row now counts the one device added inside it.
        assertEquals("Hall 2 | 1 devices | ", rows(list()).get(1));
    }

    /**
     * Reads the options menu that Robolectric recorded for the activity; null means the menu has
     * no item with that id.
     */
    private android.view.MenuItem shadowMenuItem(int id) {
        return org.robolectric.Shadows.shadowOf(activity).getOptionsMenu().findItem(id);
    }

    @Test
    public void anEmptyAddressOrNameAddsNothing() throws Exception {
        activity = start();
        // A blank address is refused: the field gets an error and nothing is saved.
        addDevice(activity, " ");
        assertNotNull(((EditText) activity.findViewById(R.id.deviceAddress)).getError());
        // Leaves the device entry before the group entry is tried.
        activity.onBackPressed();
        settle();
        addGroup(activity, "");
        assertNotNull(((EditText) activity.findViewById(R.id.groupName)).getError());
        // Neither attempt wrote an element, so the file still holds an empty array.
        assertEquals("[]", saved().trim());
    }

    @Test
    public void theIconSwitchesBetweenListAndGrid() throws Exception {
        activity = start();
        addDevice(activity, FIRST);
        // The same icon toggles both ways. In the grid a cell shows only the state text, with no
        // host.
        click(activity.findViewById(R.id.viewAs));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.swipeLayoutGridView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(List.of("Connection error | "), rows(activity.findViewById(R.id.gridView)));
        click(activity.findViewById(R.id.viewAs));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frameLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.swipeLayoutGridView).getVisibility());
    }

    @Test
    public void editModeDragsAndDeletesRowsAndSavesThem() throws Exception {
        activity = start();
        addDevice(activity, FIRST);
        addDevice(activity, SECOND);
        addDevice(activity, THIRD);
        // The sort item switches edit mode on and its title becomes "Done". Picking it again below
        // ends edit mode, sets the title back to "Sort" and hides the delete buttons.
        menu(activity, R.id.action_sort);
        assertEquals("Done", shadowMenuItem(R.id.action_sort).getTitle().toString());

        View grip = list().getChildAt(0).findViewById(R.id.grip);
        View last = list().getChildAt(2);
        int[] from = new int[2], to = new int[2];
        grip.getLocationInWindow(from);
        last.getLocationInWindow(to);
        // Presses the first row's grip at its centre and drags it to 2 pixels above the bottom of
        // the third row, so it lands after that row. FIRST, SECOND, THIRD becomes SECOND, THIRD,
        // FIRST, as the saved order shows.
        touch(activity, from[0] + grip.getWidth() / 2f, from[1] + grip.getHeight() / 2f, to[1] + last.getHeight() - 2);
        settle();
        assertOrder(saved(), SECOND, THIRD, FIRST);

        // Row 0 is now SECOND. Its delete button removes it and saves at once, with no
        // confirmation.
        click(list().getChildAt(0).findViewById(R.id.delete));
        assertFalse(saved().contains(SECOND));
        assertOrder(saved(), THIRD, FIRST);

        menu(activity, R.id.action_sort);
        assertEquals("Sort", shadowMenuItem(R.id.action_sort).getTitle().toString());
        assertEquals(View.GONE, list().getChildAt(0).findViewById(R.id.delete).getVisibility());
    }

    /**
     * Each address must appear before the next one in the saved text. The closing quote ends the
     * match at the address, so an address that is a prefix of a longer one cannot match inside it.
     * The saved text is the failure message.
     */
    private static void assertOrder(String saved, String... addresses) {
        for (int i = 1; i < addresses.length; i++)
            assertTrue(saved, saved.indexOf(addresses[i - 1] + "\"") < saved.indexOf(addresses[i] + "\""));
    }

    @Test
    public void deletesTheOpenGroupOrAllAfterConfirmation() throws Exception {
        activity = start();
        addDevice(activity, FIRST);
        addGroup(activity, "Hall");
        tapRow(list(), 1);
        // Inside an open group, delete asks about that group only. After confirmation the list is
        // back on the top level, with the one device left.
        menu(activity, R.id.action_delete);
        assertEquals(activity.getString(R.string.DELETE_CONFIRM_GROUP), message());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(saved().contains("Hall"));
        assertEquals(1, list().getCount());

        menu(activity, R.id.action_delete);
        // On the top level, delete asks about the whole list. The negative answer keeps
        // everything, and the positive one empties the file and shows the empty view.
        assertEquals(activity.getString(R.string.DELETE_CONFIRM_ALL), message());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(saved().contains(FIRST));
        menu(activity, R.id.action_delete);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("[]", saved().trim());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void sharesTheWholeFileOrTheOpenGroup() throws Exception {
        activity = start();
        addDevice(activity, FIRST);
        addGroup(activity, "Hall");
        // On the top level the shared file is the saved file byte for byte.
        menu(activity, R.id.action_share);
        assertEquals(saved(), shared(nextStarted()));

        tapRow(list(), 1);
        menu(activity, R.id.action_share);
        // Inside a group, the shared JSON is a one-element array holding that group with index 1,
        // and without the top-level device.
        String group = shared(nextStarted());
        assertTrue(group, group.startsWith("[{\"index\":1,\"kind\":\"group\",\"name\":\"Hall\""));
        assertFalse(group.contains(FIRST));
    }

    /** What the app that the user picks in the chooser reads. */
    private String shared(Intent chooser) throws Exception {
        // Unwraps the chooser into the ACTION_SEND intent, then reads the content URI from the
        // app's FileProvider authority. The "\A" delimiter makes Scanner return the whole stream
        // as one token; an empty stream would throw NoSuchElementException.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/json", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.selvivex.wittmann.fileprovider", stream.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(stream)) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /**
     * Builds the intent that another app sends when it opens a JSON file with this one: a
     * temporary file, a file URI and the JSON type.
     */
    private Intent opened(String json) throws Exception {
        File file = File.createTempFile("import", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/json");
    }

    @Test
    public void importsAFileOpenedWithTheApp() throws Exception {
        Files.write(App.jsonFile.toPath(), ("[{\"kind\":\"device\",\"address\":\"http://" + FIRST + "\"}]").getBytes(StandardCharsets.UTF_8));
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        // The opened file has one element. It is appended after the saved FIRST without a dialog,
        // and it gets index 2.
        ActivityController<MainActivity> opening = Robolectric.buildActivity(MainActivity.class,
                opened("[{\"kind\":\"device\",\"address\":\"http://" + SECOND + "\"}]")).setup();
        settle();
        assertOrder(saved(), FIRST, SECOND);
        assertTrue(saved().contains("\"index\":2"));
        // Recreating the activity hands it the same intent again. SECOND must still occur only
        // once, so the import does not run a second time.
        opening.recreate();
        settle();
        assertEquals(saved().indexOf(SECOND), saved().lastIndexOf(SECOND));

        // Two elements, and the group has no "devices" key. Importing them asks whether to replace
        // the list.
        String several = "[{\"kind\":\"device\",\"address\":\"http://" + THIRD + "\"},{\"kind\":\"group\",\"name\":\"Hall\"}]";
        activity = start(opened(several));
        assertEquals(activity.getString(R.string.CONFIRM_OVERRIDE), message());
        answer(DialogInterface.BUTTON_POSITIVE); // NO
        assertTrue(saved().contains(FIRST));
        activity = start(opened(several));
        answer(DialogInterface.BUTTON_NEGATIVE); // YES
        assertFalse(saved().contains(FIRST));
        assertTrue(saved().contains(THIRD) && saved().contains("Hall"));
        // After replacing, only THIRD and the group Hall are left; FIRST is gone.
        assertEquals(2, list().getCount());
    }

    @Test
    public void theAboutIconOpensTheAboutScreen() throws Exception {
        activity = start();
        click(activity.findViewById(R.id.about));
        Intent intent = nextStarted();
        // The about icon starts ImpressumActivity. Its whole content is that one text.
        assertEquals(ImpressumActivity.class.getName(), intent.getComponent().getClassName());
        ImpressumActivity about = Robolectric.buildActivity(ImpressumActivity.class, intent).setup().get();
        assertEquals(about.getString(R.string.IMPRESSUM_TEXT) + " | ", texts(about.findViewById(android.R.id.content)));
    }

    @Test
    public void theSavedListRoundTripsWithoutWhatIsPolled() throws Exception {
        start();
        // State, update time and image are what the poll sets. The checks below expect them not to
        // come back from the file, while type, work cell name, work cell id and index do.
        Device device = new Device("http://" + FIRST);
        device.setType(WS_Enums.DeviceType.DEVICETYPEROBOT10);
        device.setWorkCellName("Cell A");
        device.setWorkCellId("R-01");
        device.setState(WS_Enums.DeviceState.DEVICESTATERED);
        device.setUpdated(new Date());
        device.setImage(R.drawable.robot_icon);
        Group group = new Group("Hall");
        group.getDevices().add(new Device("http://" + SECOND));
        ArrayList<ListElement> elements = new ArrayList<>(List.of(device, group));
        // Numbers the device 1 and the group 2 before saving, as the index checks below expect.
        App.updateIndex(elements);
        App.saveElements(elements);

        List<ListElement> read = App.parseConfigurationFile(new ByteArrayInputStream(saved().getBytes(StandardCharsets.UTF_8)));
        Device readDevice = (Device) read.get(0);
        Group readGroup = (Group) read.get(1);
        assertEquals("http://" + FIRST, readDevice.getDeviceIp());
        assertEquals(WS_Enums.DeviceType.DEVICETYPEROBOT10, readDevice.getType());
        assertEquals("Cell A", readDevice.getWorkCellName());
        assertEquals("R-01", readDevice.getWorkCellId());
        assertEquals(1, readDevice.getIndex());
        assertNull(readDevice.getState());
        assertNull(readDevice.getUpdated());
        assertNull(readDevice.getImage());
        assertEquals("Hall", readGroup.getGroupName());
        assertEquals(2, readGroup.getIndex());
        assertEquals("http://" + SECOND, readGroup.getDevices().get(0).getDeviceIp());

        // The first byte of the two that make \u00fc is the file's 1024th.
        String name = "a".repeat(998) + "\u00fc";
        // The text before the name, [{"kind":"group","name":", is 25 one-byte characters, so 25 +
        // 998 = 1023 bytes come before ü. The name must still read back whole across that
        // boundary.
        String json = "[{\"kind\":\"group\",\"name\":\"" + name + "\",\"devices\":[]}]";
        Group longName = (Group) App.parseConfigurationFile(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8))).get(0);
        assertEquals(name, longName.getGroupName());

        // Bad input gives an empty list, not an exception: a top-level object instead of an array,
        // an unknown kind, a non-array "devices", or a non-numeric index on an otherwise valid
        // device.
        assertTrue(App.parseConfigurationFile(new ByteArrayInputStream("{\"kind\":\"device\"}".getBytes())).isEmpty());
        assertTrue(App.parseConfigurationFile(new ByteArrayInputStream("[{\"kind\":\"robot\"}]".getBytes())).isEmpty());
        assertTrue(App.parseConfigurationFile(new ByteArrayInputStream("[{\"kind\":\"group\",\"name\":\"G\",\"devices\":5}]".getBytes())).isEmpty());
        assertTrue(App.parseConfigurationFile(new ByteArrayInputStream("[{\"kind\":\"device\",\"index\":\"x\",\"address\":\"http://127.0.0.1:8081\"}]".getBytes())).isEmpty());
    }
}
