/*
 * Base for Robolectric tests that drive MainActivity through its user interface. start builds and
 * sets up the activity, and every helper that sets off work (menu, click, answer, tapRow) ends
 * with settle, which alternates running the main looper with short sleeps until AsyncTask's pool
 * and the looper are both idle. Readers such as rows, texts, message and saved then inspect the
 * views, the latest dialog and the saved list file. The helpers work on the activity that start
 * returns.
 */
package com.selvivex.wittmann;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** Starts MainActivity as the launcher does and works its screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** FileProvider keeps the roots it read in a static map, which outlives a test's cache dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access has to be opened first; get(null) reads the static
        // value.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    protected MainActivity start(Intent intent) throws Exception {
        // setup() runs create, start, resume and visible, and settle then runs whatever the
        // activity queued while starting.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    protected MainActivity start() throws Exception {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Runs what is due on the main thread and lets the requests under way finish. */
    protected static void settle() throws InterruptedException {
        // AsyncTask.execute also hands its work to this pool. A task that waits on its own
        // executor, as DeviceInfoTask does, stays active here until all its requests return.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long deadline = System.currentTimeMillis() + 20000;
        // The loop ends once the pool and the looper are idle, or after 20 s without failing, so a
        // request that hangs shows up as a later assertion failing.
        do {
            // Idling first delivers main-thread work that may start tasks, and the 20 ms sleep
            // gives worker threads time to post their results.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
                && System.currentTimeMillis() < deadline);
        // A last idle runs what the final finished task posted, such as its onPostExecute.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void menu(Activity activity, int id) throws InterruptedException {
        // The item is looked up in the options menu that the shadow recorded; an id the current
        // menu lacks gives null.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, shadowOf(activity).getOptionsMenu().findItem(id));
        settle();
    }

    protected static void click(View view) throws InterruptedException {
        view.performClick();
        settle();
    }

    protected static void answer(int button) throws InterruptedException {
        // Acts on the most recently shown dialog, so call it after the step that opens one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        settle();
    }

    protected static String message() {
        return String.valueOf(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
    }

    protected static void addDevice(Activity activity, String address) throws InterruptedException {
        menu(activity, R.id.action_add);
        type(activity, R.id.deviceAddress, address);
        // Groups use the same addButton id on their own screen.
        click(activity.findViewById(R.id.addButton));
    }

    protected static void addGroup(Activity activity, String name) throws InterruptedException {
        menu(activity, R.id.action_group);
        type(activity, R.id.groupName, name);
        click(activity.findViewById(R.id.addButton));
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The texts of each row that the list shows, joined by " | ". */
    protected static List<String> rows(AdapterView<?> list) {
        // getChildCount counts only the rows the list has laid out as views, not every adapter
        // item.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            rows.add(texts(list.getChildAt(i)));
        return rows;
    }

    protected static String texts(View view) {
        // Hidden views, their children and empty TextViews add nothing; a row with "Cycles" and
        // "1520" gives "Cycles | 1520 | ".
        if (view.getVisibility() != View.VISIBLE)
            return "";
        if (view instanceof TextView)
            return ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + " | " : "";
        StringBuilder texts = new StringBuilder();
        // The loop condition lets a leaf that is not a ViewGroup end with "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }

    protected static void tapRow(AdapterView<?> list, int position) throws InterruptedException {
        // The row's view, position and adapter id are passed as a real tap would pass them.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        settle();
    }

    /** A finger pressed at one point of the window, moved to another and lifted. */
    protected static void touch(Activity activity, float x, float y, float endY) {
        View root = activity.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 30; i++) {
            // idleFor moves the fake clock, so uptimeMillis grows by 16 ms between events and the
            // 30 steps take about half a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Y moves linearly: with y=100 and endY=700, step 15 sends 100 + 600*15/30 = 400.
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (endY - y) * i / 30, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, endY, 0));
        // What the gesture started then runs for one second of fake time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static String saved() throws Exception {
        // Reads App.jsonFile as UTF-8 text, as the detail tests do to check what the list saved.
        return new String(Files.readAllBytes(App.jsonFile.toPath()), StandardCharsets.UTF_8);
    }

    protected static File cacheFile(String name) {
        // A file in the application's cache dir, under the given name.
        return new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
    }

    protected static Intent nextStarted() {
        // Each call returns and removes the next started intent, in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
