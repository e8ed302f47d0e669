/*
 * Runs the app under Robolectric and drives it with a line-based script read from standard input.
 * main runs this class through JUnit, whose single test method run builds a colour-name table,
 * opens MainActivity and then loops over the input lines. For each line it dispatches through
 * command and then calls settle, so background work, looper tasks and newly started activities are
 * all handled before the next line. The shared state is a stack of open activities whose top is
 * the current screen, their controllers, the intents started since the last show, and a toast
 * counter. Output lines start with "> " for an echoed command, "! " for a problem and "== " for a
 * section.
 */
package com.selvivex.wittmann;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Starts the app under Robolectric, its host here, and drives it with commands read from standard
 * input, one a line (see README). Not a test: main runs it through JUnit so that Robolectric sets
 * up the app, and `mvn test` does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * An optional first argument becomes an absolute path in the system property launcher.file,
     * which run reads in the same JVM to open that file instead of the plain launcher screen.
     */
    public static void main(String[] args) {
        if (args.length > 0)
            System.setProperty("launcher.file", new File(args[0]).getAbsolutePath());
        // Running the class through JUnitCore lets RobolectricTestRunner build the application and
        // its environment before run starts.
        org.junit.runner.Result result = new JUnitCore().run(Launcher.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // The exit status is 0 only when the JUnit run reports success; each failure's trace has
        // already gone to standard error.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Stack of open activities, newest first: open pushes, while settle and restart pop; an empty
     * stack means the app is closed and ends run.
     */
    private final Deque<Activity> activities = new ArrayDeque<>();
    /**
     * Keeps each activity's controller so restart can take it through pause, stop and destroy;
     * entries are removed together with pops from activities.
     */
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    /**
     * Every intent the app started since the last show, including ones aimed at other apps; show
     * prints the list and then clears it.
     */
    private final List<Intent> started = new ArrayList<>();
    /**
     * Maps a resolved ARGB colour value to its resource name so printed views can name their
     * colours; when two resources resolve to the same value, the later put wins.
     */
    private final Map<Integer, String> colours = new HashMap<>();
    /**
     * Number of toasts already reported, so show prints a toast only when a newer one has
     * appeared.
     */
    private int toastsShown;

    @Test
    public void run() throws Exception {
        // Each public field of R.color holds a colour resource id, which is resolved to its value
        // and mapped back to the field's name.
        for (Field field : R.color.class.getFields())
            colours.put(RuntimeEnvironment.getApplication().getColor(field.getInt(null)), field.getName());
        // These go in after the app's colours, so if an app colour has the same value as framework
        // grey or black, the "(none)" label replaces its name.
        colours.put(RuntimeEnvironment.getApplication().getColor(android.R.color.darker_gray), "grey (none)");
        colours.put(RuntimeEnvironment.getApplication().getColor(android.R.color.black), "black (none)");

        Intent intent = new Intent(Intent.ACTION_MAIN);
        String file = System.getProperty("launcher.file");
        if (file != null) {
            // As a file manager opens a JSON file with the app.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(file)), "application/json");
        }
        // Settling before reading input lets the first screen finish its loading, and any activity
        // it starts, before the first command runs.
        open(MainActivity.class, intent);
        settle();

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // Blank lines and lines starting with "#" are skipped; every other line is echoed and then
        // split once at the first run of whitespace, so "tap Save 2" gives command "tap" and rest
        // "Save 2".
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            // An exception from a command is printed with "! " and a stack trace, and the loop
            // carries on with the next line.
            try {
                if (!command(words[0], rest))
                    System.out.println("! unknown command: " + words[0]);
            } catch (Exception e) {
                System.out.println("! " + e);
                e.printStackTrace();
            }
            // Settling happens after every command, failed or not, so the app's reaction is
            // complete before the emptiness check and the next line.
            settle();
            // Once every activity has finished, run returns normally, so main exits with status 0
            // unless a failure was recorded.
            if (activities.isEmpty()) {
                System.out.println("(the app is closed)");
                return;
            }
        }
    }

    /**
     * Returns false only for an unrecognised word; each command reads rest in its own way, and
     * "wait" throws NumberFormatException for text that is not a number, which run reports.
     */
    private boolean command(String command, String rest) throws Exception {
        switch (command) {
            case "show": show(); break;
            case "tap": tap(rest); break;
            case "menu": menu(rest); break;
            case "type": type(rest); break;
            case "drag": drag(rest); break;
            case "pull": pull(); break;
            case "back": back(); break;
            // "up" behaves like the action bar's home button by delivering a menu item with
            // android.R.id.home to the top activity.
            case "up": top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home)); break;
            case "wait": waitFor(Double.parseDouble(rest)); break;
            case "shot": shot(rest); break;
            case "files": files(); break;
            case "restart": restart(); break;
            default: return false;
        }
        return true;
    }

    /**
     * Null when no activity is open; callers rely on run stopping as soon as the stack is empty.
     */
    private Activity top() {
        return activities.peek();
    }

    /** Runs what is due, lets requests under way finish, and follows started activities. */
    private void settle() throws Exception {
        // The loop runs at least once: it runs due main-looper tasks, then sleeps 20 ms so
        // AsyncTask threads can progress, and it repeats while the pool is busy or the looper has
        // work; after 30 s it moves on regardless.
        long deadline = System.currentTimeMillis() + 30000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while ((busy() || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < deadline);
        // A final idle delivers results that tasks finishing on the last pass posted back to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every recorded activity start; only intents for this app's own package are opened
        // here, while the others are just recorded for show. Each new activity is idled so that
        // its startup work runs.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(next);
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // Only finishing activities on top are popped, so a finishing activity under a live one
        // stays until it reaches the top.
        while (!activities.isEmpty() && top().isFinishing()) {
            controllers.remove(activities.pop());
        }
    }

    private void open(Class<? extends Activity> type, Intent intent) {
        // setup takes the activity through create, start, resume and making it visible; the
        // controller is kept for later teardown.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.put(controller.get(), controller);
        activities.push(controller.get());
    }

    /** Closes the app and opens it again from its icon, on the same storage. */
    private void restart() {
        // The dialog is dismissed first so dialog() does not go on reporting it over the new
        // screen. Every activity is then destroyed top-down, and the application's onCreate is run
        // again without clearing files.
        Dialog dialog = dialog();
        if (dialog != null)
            dialog.dismiss();
        while (!activities.isEmpty())
            controllers.remove(activities.pop()).pause().stop().destroy();
        ((App) RuntimeEnvironment.getApplication()).onCreate();
        open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    /**
     * True while AsyncTask's shared pool is running a task or has one queued, which is what settle
     * waits for.
     */
    private static boolean busy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }

    /** App time passes with real time, since the app also reads the wall clock. */
    private void waitFor(double seconds) throws InterruptedException {
        // Sleeps in slices of at most 50 ms and, after each slice, advances the looper by the real
        // time that passed, clamped at the end time. For "wait 0.12" that is about 50, 50 and 20
        // ms; zero or negative seconds do nothing.
        long start = System.currentTimeMillis();
        long end = start + (long) (seconds * 1000);
        for (long now = start; now < end; ) {
            Thread.sleep(Math.min(50, end - now));
            long next = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(next, end) - now));
            now = next;
        }
    }

    /**
     * Only the most recently created dialog is considered, and only while it still shows; an older
     * dialog behind it is not found.
     */
    private Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * A showing dialog covers the activity, so tap, tapRow and type search its window instead of
     * the activity's.
     */
    private View screen() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * Prints the header "== Name: title", with "[up]" when home-as-up is on. It then prints the
     * visible menu titles joined by " | ", the view tree, any dialog, a toast newer than the last
     * reported one, and the intents started since the last show.
     */
    private void show() {
        Activity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + (activity.getActionBar() != null ? activity.getActionBar().getTitle() : activity.getTitle())
                + (activity.getActionBar() != null && (activity.getActionBar().getDisplayOptions() & android.app.ActionBar.DISPLAY_HOME_AS_UP) != 0 ? "  [up]" : ""));
        Menu menu = shadowOf(activity).getOptionsMenu();
        if (menu != null) {
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < menu.size(); i++) {
                if (menu.getItem(i).isVisible())
                    items.append(items.length() > 0 ? " | " : "").append(menu.getItem(i).getTitle());
            }
            System.out.println("menu: " + items);
        }
        print(activity.getWindow().getDecorView(), "");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "");
        }
        if (ShadowToast.shownToastCount() > toastsShown) {
            toastsShown = ShadowToast.shownToastCount();
            System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        }
        for (Intent intent : started) {
            Intent shown = intent;
            String line = "== started: " + intent.getAction() + (intent.getComponent() != null ? " " + intent.getComponent().getShortClassName() : "");
            // For a chooser, the wrapped intent is the one described and listed, and the chooser's
            // title is shown in brackets.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                shown = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                line += " (" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + ") of " + shown.getAction();
            }
            if (shown.getType() != null)
                line += " type " + shown.getType();
            if (shown.getData() != null)
                line += " data " + shown.getData();
            System.out.println(line);
            // Extras are listed one key to a line, taken from the wrapped intent when there is a
            // chooser.
            Bundle extras = shown.getExtras();
            if (extras != null) {
                for (String key : extras.keySet())
                    System.out.println("   " + key + " = " + extras.get(key));
            }
        }
        // Clearing means each started intent is reported by one show only.
        started.clear();
    }

    /** The visible views in order: texts, named ImageViews, and each list row on one line. */
    private void print(View view, String indent) {
        // The indent is passed down unchanged, so the output stays flat. Views that are not shown
        // are skipped along with their subtree, and a list without an adapter, or with an empty
        // one, prints nothing.
        if (!view.isShown())
            return;
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            if (list.getAdapter() == null || list.getAdapter().isEmpty())
                return;
            System.out.println(indent + "list " + name(view) + ":");
            // Every adapter position is printed, numbered from 1, including rows scrolled off
            // screen, because row builds those from the adapter.
            for (int i = 0; i < list.getCount(); i++) {
                StringBuilder row = new StringBuilder();
                collect(row(list, i), row);
                System.out.println(indent + "  " + (i + 1) + ". " + row.toString().trim());
            }
            return;
        }
        // Containers usually describe as null but are still walked, so their children print in
        // tree order.
        String text = describe(view);
        if (text != null)
            System.out.println(indent + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        }
    }

    /** The row on screen, or the one that the adapter makes for a position scrolled off it. */
    private static View row(AdapterView<?> list, int position) {
        // The child index is the position minus the first visible position; for example, with
        // first visible 3, position 5 is child 2. When there is no such child, or the position
        // lies above the first visible one, the adapter builds a fresh detached view.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row != null && position >= list.getFirstVisiblePosition() ? row : ((android.widget.Adapter) list.getAdapter()).getView(position, null, list);
    }

    /**
     * Only the view's own visibility is checked, not isShown, so the detached rows built by row
     * still print. A ColorDrawable background with a known colour adds "(on name)", and each
     * described view adds its text followed by " | ".
     */
    private void collect(View view, StringBuilder row) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view.getBackground() instanceof ColorDrawable && colours.containsKey(((ColorDrawable) view.getBackground()).getColor()))
            row.append("(on ").append(colours.get(((ColorDrawable) view.getBackground()).getColor())).append(") ");
        String text = describe(view);
        if (text != null)
            row.append(text).append(" | ");
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), row);
        }
    }

    /**
     * EditText is checked before TextView because it is one. A field prints "[id] text", or "[id]
     * (hint)" when empty, plus any error. A TextView prints its text with its colour name, or null
     * when empty. An ImageView with an id prints "[id]", its drawable's resource name, and for a
     * CircleImageView its border colour name or "no state".
     */
    private String describe(View view) {
        if (view instanceof EditText) {
            EditText edit = (EditText) view;
            return "[" + name(view) + "] " + (edit.getText().length() > 0 ? edit.getText() : "(" + edit.getHint() + ")")
                    + (edit.getError() != null ? "  ! " + edit.getError() : "");
        }
        if (view instanceof com.nhaarman.listviewanimations.itemmanipulation.dragdrop.GripView)
            return "[grip]";
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() == 0)
                return null;
            String colour = colours.get(textView.getCurrentTextColor());
            return textView.getText() + (colour != null ? " (" + colour + ")" : "");
        }
        if (view instanceof ImageView && view.getId() != View.NO_ID) {
            ImageView image = (ImageView) view;
            String text = "[" + name(view) + "]";
            Drawable drawable = image.getDrawable();
            if (drawable != null && shadowOf(drawable).getCreatedFromResId() > 0)
                text += " " + view.getResources().getResourceEntryName(shadowOf(drawable).getCreatedFromResId());
            if (view instanceof CircleImageView)
                text += " (" + colours.getOrDefault(((CircleImageView) view).getBorderColor(), "no state") + ")";
            return text;
        }
        return null;
    }

    /**
     * Returns "" when the id has no resource entry, such as NO_ID, because the lookup then throws
     * a RuntimeException.
     */
    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Views showing TEXT (or [id]); a trailing number picks one of several. */
    private void tap(String text) {
        // The whole text is tried first. Only when nothing matches and the text ends in a space
        // and digits does that number pick, counting from 1, among the views matching the text
        // before it; for example "OK 2" picks the second "OK" in tree order.
        List<View> found = new ArrayList<>();
        find(screen(), text, found);
        int pick = 0;
        if (found.isEmpty() && text.matches(".*\\s\\d+")) {
            pick = Integer.parseInt(text.substring(text.lastIndexOf(' ') + 1)) - 1;
            find(screen(), text.substring(0, text.lastIndexOf(' ')), found);
        }
        // When no view was picked, rows of any shown list are searched next with the full text.
        if (pick >= found.size() && tapRow(screen(), text))
            return;
        if (pick >= found.size()) {
            System.out.println("! nothing shows " + text);
            return;
        }
        // Walks up from the match: the first clickable view that is not a list gets performClick,
        // and a view whose parent is a list is treated as a row and clicked as an item with its
        // position and id.
        for (View view = found.get(pick); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable() && !(view instanceof AdapterView)) {
                view.performClick();
                return;
            }
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        System.out.println("! " + text + " cannot be tapped");
    }

    /** Taps a list row, scrolled off the screen, that shows the text. */
    private boolean tapRow(View view, String text) {
        // Each row is flattened with a leading "| ", so a match must be a whole described item,
        // followed by " |" or by a colour suffix " ("; for example "| Robot 1 (green) | " matches
        // "Robot 1". Every row is checked, on screen or not, and the search goes depth-first into
        // children.
        if (view instanceof AdapterView && view.isShown()) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
                StringBuilder row = new StringBuilder("| ");
                collect(row(list, i), row);
                if (row.indexOf("| " + text + " |") >= 0 || row.indexOf("| " + text + " (") >= 0) {
                    list.performItemClick(row(list, i), i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tapRow(((ViewGroup) view).getChildAt(i), text))
                return true;
        }
        return false;
    }

    /**
     * Collects, in depth-first order, every shown view whose text, "[id]" form or content
     * description equals the text exactly; this order is what the number in tap counts.
     */
    private void find(View view, String text, List<View> found) {
        if (!view.isShown())
            return;
        if ((view instanceof TextView && text.equals(((TextView) view).getText().toString()))
                || (view.getId() != View.NO_ID && text.equals("[" + name(view) + "]"))
                || (view.getContentDescription() != null && text.equals(view.getContentDescription().toString())))
            found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /**
     * Uses the options menu Robolectric recorded for the top activity and selects the first
     * visible item whose title matches exactly; there is nothing to match when no menu was
     * created.
     */
    private void menu(String title) {
        Menu menu = shadowOf(top()).getOptionsMenu();
        for (int i = 0; menu != null && i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && title.equals(String.valueOf(item.getTitle()))) {
                top().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        System.out.println("! no menu item " + title);
    }

    private void type(String rest) {
        String[] words = rest.split("\\s+", 2);
        // The first word is an id entry name looked up in the app's package; a name that does not
        // resolve gives 0 and is reported as no field.
        int id = top().getResources().getIdentifier(words[0], "id", top().getPackageName());
        // Searching screen() lets fields inside a showing dialog be filled too; the rest of the
        // line, or an empty string, replaces the field's text.
        View view = id == 0 ? null : screen().findViewById(id);
        if (!(view instanceof EditText)) {
            System.out.println("! no field " + words[0]);
            return;
        }
        ((EditText) view).setText(words.length > 1 ? words[1] : "");
    }

    /**
     * A showing dialog is cancelled, so back closes it instead of going back in the activity.
     */
    private void back() {
        Dialog dialog = dialog();
        if (dialog != null)
            dialog.cancel();
        else
            top().onBackPressed();
    }

    /** Presses the row's grip and moves the finger to the row at TO, then lifts it. */
    private void drag(String rest) throws InterruptedException {
        // Rows are counted from 1 and must both be laid out children of deviceList right now,
        // because nothing scrolls the list.
        String[] words = rest.split("\\s+");
        int from = Integer.parseInt(words[0]) - 1;
        int to = Integer.parseInt(words[1]) - 1;
        AdapterView<?> list = (AdapterView<?>) top().findViewById(R.id.deviceList);
        View row = list.getChildAt(from - list.getFirstVisiblePosition());
        View target = list.getChildAt(to - list.getFirstVisiblePosition());
        View grip = row == null ? null : row.findViewById(R.id.grip);
        if (target == null || grip == null || !grip.isShown()) {
            System.out.println("! no grip to drag at " + words[0] + " or no row at " + words[1]);
            return;
        }
        // The press starts at the centre of the grip, in window coordinates, to match events
        // dispatched at the decor view.
        float x = location(grip)[0] + grip.getWidth() / 2f;
        float y = location(grip)[1] + grip.getHeight() / 2f;
        // Past the middle of the row at TO, as a finger moves a row over another.
        float endY = location(target)[1] + (to > from ? target.getHeight() - 2 : 2);
        touch(top().getWindow().getDecorView(), x, y, x, endY);
    }

    /** Pulls the visible list down from its top. */
    private void pull() throws Exception {
        // Takes the first shown SwipeRefreshLayout. The finger starts 10 px below its top and
        // moves 300 dp down, which is 600 px at density 2.
        View swipe = find(top().getWindow().getDecorView(), android.support.v4.widget.SwipeRefreshLayout.class);
        if (swipe == null) {
            System.out.println("! nothing to pull");
            return;
        }
        float x = location(swipe)[0] + swipe.getWidth() / 2f;
        float y = location(swipe)[1] + 10;
        touch(top().getWindow().getDecorView(), x, y, x, y + swipe.getResources().getDisplayMetrics().density * 300);
        // The spinner's settle animation, which hands the pull on, needs frames drawn on a
        // screen; here the launcher hands it on as that animation's end would.
        if (((android.support.v4.widget.SwipeRefreshLayout) swipe).isRefreshing()) {
            // The listener is read from the support library's private field mListener by
            // reflection and called directly.
            Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        }
    }

    /**
     * Depth-first search that returns the first shown view of the given type, or null; hidden
     * subtrees are not searched.
     */
    private static View find(View view, Class<?> type) {
        if (!view.isShown())
            return null;
        if (type.isInstance(view))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    private static int[] location(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }

    /**
     * Sends DOWN, waits 50 ms, then sends 30 evenly spaced MOVE events 16 ms apart, so step 15 is
     * halfway, and then UP. Event times come from SystemClock and advance with each idleFor; the
     * final second lets release animations run.
     */
    private void touch(View root, float x, float y, float endX, float endY) throws InterruptedException {
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        int steps = 30;
        for (int i = 1; i <= steps; i++) {
            float stepY = y + (endY - y) * i / steps;
            float stepX = x + (endX - x) * i / steps;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, stepX, stepY, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, endX, endY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /**
     * Draws the decor view into a bitmap of its size. A showing dialog is drawn centred over a
     * black wash with 0x66 alpha, and the PNG is written to the path, relative to the working
     * directory.
     */
    private void shot(String path) throws Exception {
        View decor = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = dialog();
        if (dialog != null) {
            View view = dialog.getWindow().getDecorView();
            canvas.drawColor(0x66000000);
            canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + new File(path).getAbsolutePath());
    }

    /**
     * Prints each file in the app's cache directory under a "== name" header, decoded as UTF-8;
     * nothing is printed when listFiles returns null.
     */
    private void files() throws Exception {
        File[] files = RuntimeEnvironment.getApplication().getCacheDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            System.out.println("== " + file.getName());
            System.out.print(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }
}
