package uk.co.teldera.isubway;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import server.AppServer;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its users would, on Robolectric: creates the application from the manifest,
 * launches the launcher activity (with the replacement server running), then plays the steps file named by -Dsteps and prints the
 * visible screen after each step. Not a test: surefire's patterns don't pick it up.
 * Steps, one a line: tap ID|"text" / touch X Y / drag X1 Y1 X2 Y2 / type ID text / back / link URI
 * / intent ACTION [key=value ...] / broadcast ACTION [class] / widget CLASS / push key=value ... | push open
 * / allow | deny / wait MS / png FILE. Lines starting with # are comments.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private Application app;
    /** Widgets placed on the home screen: id, provider. */
    private final Map<Integer, String> widgets = new LinkedHashMap<>();
    /** Activities started for a result, with the request their caller made. */
    private final Map<Activity, ShadowActivity.IntentForResult> forResult = new HashMap<>();
    /** The system's permission dialog showing, and the activity that asked. */
    private Intent permissionRequest;
    private Activity askedBy;
    private static final String NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    public static void main(String[] args) throws Exception {
        // the replacement of the app's server, where R.string.sps_base points
        AppServer server = AppServer.start(8099);
        Result result = new JUnitCore().run(AppRunner.class);
        server.stop();
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // views' animations run on the frames drawn, as on a device, and their end reaches the view
        ShadowView.setUseRealViewAnimations(true);
        List<String> steps = Files.readAllLines(Paths.get(System.getProperty("steps")));
        // Robolectric leaves the process name empty when the manifest has application meta-data;
        // Android names the main process after the package (WorkManager runs work only there)
        app.getApplicationInfo().processName = app.getPackageName();
        // the device is online: its active network reaches the internet (Robolectric's has no capabilities)
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities online = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        // the manifest's content providers, as Android creates them when the process starts
        ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start(launcher);
        runServices();
        show("start");
        for (String line : steps) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            step(line);
            show(line);
        }
    }

    /** Lets ms pass in frames, drawing the screen (and a dialog over it) each frame as the system does (the drawer's slide and views' animations run on draws). */
    private void frames(long ms) {
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (long f = 0; f < ms; f += 16) {
            Activity activity = stack.isEmpty() ? null : current();
            if (activity != null) {
                draw(activity.getWindow().getDecorView(), canvas);
                if (root() != activity.getWindow().getDecorView()) draw(root(), canvas);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Math.min(16, ms - f), TimeUnit.MILLISECONDS);
        }
    }

    /** Draws a window at the frame's time, which its view root sets before it draws: views' animations run on it. */
    private void draw(View window, Canvas canvas) {
        ReflectionHelpers.setField(ReflectionHelpers.getField(window, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        window.draw(canvas);
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        switch (w[0]) {
            case "tap": tap(find(line.substring(4).trim())); break;
            case "touch": case "drag": {
                String[] n = line.split("\\s+");
                float[] xy = new float[n.length - 1];
                for (int i = 1; i < n.length; i++) xy[i - 1] = Float.parseFloat(n[i]);
                touch(xy);
                break;
            }
            case "type": ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : ""); break;
            case "back": current().onBackPressed(); break;
            case "link": start(new Intent(Intent.ACTION_VIEW, Uri.parse(w[1])).setPackage(app.getPackageName())); break;
            case "intent": start(withExtras(new Intent(w[1]).setPackage(app.getPackageName()), w)); break;
            case "broadcast": {
                Intent intent = new Intent(w[1]);
                if (w.length > 2) intent.setComponent(new ComponentName(app, w[2]));
                if (w.length > 2 && AppWidgetProvider.class.isAssignableFrom(Class.forName(w[2]))) {
                    place(intent.getComponent());
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(app).getAppWidgetIds(intent.getComponent()));
                }
                app.sendBroadcast(intent);
                break;
            }
            case "widget":
                // the launcher places the widget and starts its configure screen with the widget's id
                start(new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(app.getPackageName())
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, place(new ComponentName(app, w[1]))));
                break;
            case "allow": case "deny": {
                // the system's permission dialog answered: the permissions granted or not, the result to the activity that asked
                String[] names = permissionRequest.getStringArrayExtra(NAMES);
                int[] results = new int[names.length];
                if (w[0].equals("allow")) {
                    shadowOf(app).grantPermissions(names);
                } else {
                    shadowOf(app).denyPermissions(names);
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                shadowOf(askedBy).receiveResult(permissionRequest, Activity.RESULT_OK,
                        new Intent().putExtra(NAMES, names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
                permissionRequest = null;
                break;
            }
            case "wait": {
                long ms = Long.parseLong(w[1]);
                // the app's threads and the main looper take turns (at most 1 s of real time)
                for (long t = 0; t < ms; t += 100) {
                    if (t < 1000) Thread.sleep(100);
                    frames(Math.min(100, ms - t));
                }
                break;
            }
            case "png": png(w[1]); break;
            case "push": push(line.substring(4).trim()); break;
            default: throw new IllegalArgumentException("unknown step: " + line);
        }
        shadowOf(Looper.getMainLooper()).idle();
        followActivities();
        runServices();
    }

    /** A finger's tap: on a list or grid item it picks the item; a view not enabled takes none. */
    private void tap(View view) {
        View item = clickable(view);
        if (!item.isClickable() && item.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) item.getParent();
            int position = list.getPositionForView(item);
            list.performItemClick(item, position, list.getItemIdAtPosition(position));
        } else if (item.isEnabled()) {
            item.performClick();
        }
    }

    /** A finger on the top window: down at the first point, moving frame by frame through the others, up at the last. */
    private void touch(float... xy) {
        View window = root();
        long down = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 1; xy.length > 2 && i <= 10; i++) {
            frames(16);
            window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE,
                    xy[0] + (xy[2] - xy[0]) * i / 10, xy[1] + (xy[3] - xy[1]) * i / 10, 0));
        }
        frames(16);
        window.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    /** Places a widget of that provider on the home screen (once), the system naming its id. */
    private int place(ComponentName provider) {
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        if (manager.getAppWidgetIds(provider).length == 0) {
            widgets.put(widgets.size() + 1, provider.getClassName());
            shadowOf(manager).bindAppWidgetId(widgets.size(), provider);
        }
        return manager.getAppWidgetIds(provider)[0];
    }

    /** Services the app started run as the system runs them: created, then handed their intent. */
    @SuppressWarnings("unchecked")
    private void runServices() throws ClassNotFoundException {
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                System.out.println("(service outside the app: " + intent + ")");
                continue;
            }
            Robolectric.buildService((Class<? extends Service>) Class.forName(info.serviceInfo.name), intent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent withExtras(Intent intent, String[] w) {
        if (w.length > 2) {
            for (String pair : w[2].split("\\s+")) {
                String[] kv = pair.split("=", 2);
                intent.putExtra(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return intent;
    }

    /**
     * Delivers a push message to the app's messaging service as the messaging SDK does (its data
     * as string extras of a MESSAGING_EVENT intent) and prints the notifications shown; "push open"
     * taps the last notification shown.
     */
    @SuppressWarnings("unchecked")
    private void push(String args) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (args.equals("open")) {
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            start(shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent());
            return;
        }
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        withExtras(intent, new String[]{"push", "", args});
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        Robolectric.buildService((Class<? extends Service>) Class.forName(info.serviceInfo.name), intent).create().startCommand(0, 1).destroy();
        if (app.checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            // Android 13 and later show none of an app's notifications without this permission
            manager.cancelAll();
            System.out.println("(no notification shown: POST_NOTIFICATIONS not granted)");
        }
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            System.out.println("(notification on " + n.getChannelId() + ": \"" + n.extras.getCharSequence(Notification.EXTRA_TITLE) + "\" \"" + n.extras.getCharSequence(Notification.EXTRA_TEXT) + "\")");
        }
    }

    /** Starts the activity the system would pick for this intent. */
    private void start(Intent intent) {
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        if (info == null && intent.getAction() != null && intent.getAction().contains(".")) {
            // an intent step may name the activity's class
            launch(new Intent(intent).setAction(null).setClassName(app, intent.getAction()), null);
            return;
        }
        if (info == null) throw new IllegalStateException("no activity for " + intent);
        launch(intent.setClassName(app, info.activityInfo.name), null);
    }

    /** The activity, new or reached through onNewIntent, gets its own copy of the intent, as the system delivers it. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, ShadowActivity.IntentForResult asked) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> running = null;
            for (ActivityController<? extends Activity> below : stack) if (running == null && below.get().getClass() == cls) running = below;
            if (running != null && app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
                // singleTask, as the system does: what is above it finishes, and the intent reaches it through onNewIntent
                top().pause();
                if (top() != running) {
                    top().stop();
                    while (top() != running) forResult.remove(stack.pop().destroy().get());
                    running.restart();
                }
                running.newIntent(new Intent(intent)).resume();
            } else {
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, new Intent(intent));
                if (asked != null && asked.requestCode >= 0) forResult.put(controller.get(), asked);
                // the screen it covers stops, as on a device
                if (!stack.isEmpty()) top().pause().stop();
                stack.push(controller.setup());
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            System.out.println("(" + e.getMessage() + " is not in the build yet)");
            return;
        }
        shadowOf(Looper.getMainLooper()).idle();
        followActivities();
    }

    /** Activities the current one started come on top; finished ones leave, handing back the result asked for. */
    private void followActivities() {
        while (!stack.isEmpty() && top().get().isFinishing()) {
            Activity done = stack.pop().pause().stop().destroy().get();
            ShadowActivity.IntentForResult asked = forResult.remove(done);
            if (stack.isEmpty()) break;
            top().restart();
            if (asked != null) shadowOf(current()).receiveResult(asked.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            top().resume();
        }
        Intent next = stack.isEmpty() ? shadowOf(app).getNextStartedActivity() : shadowOf(current()).getNextStartedActivity();
        ShadowActivity.IntentForResult asked = next == null || stack.isEmpty() ? null : shadowOf(current()).getNextStartedActivityForResult();
        if (next != null && next.getComponent() == null && app.getPackageName().equals(next.getPackage())) {
            ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
            // a copy: the caller's request stays as it was made
            if (info != null) next = new Intent(next).setClassName(app, info.activityInfo.name);
        }
        if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
            launch(next, asked);
        } else if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            // the system's permission dialog, answered by an allow or deny step
            permissionRequest = next;
            askedBy = current();
            System.out.println("(permission dialog: " + String.join(", ", next.getStringArrayExtra(NAMES)) + ")");
        } else if (next != null) {
            System.out.println("(started outside the app: " + next + ")");
        }
    }

    private ActivityController<? extends Activity> top() {
        return stack.peek();
    }

    private Activity current() {
        return top().get();
    }

    /** The top window: the newest dialog still showing over its own activity, not one an activity started later covers. */
    private View root() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            Context owner = dialog.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) owner = ((ContextWrapper) owner).getBaseContext();
            if (dialog.isShowing() && owner == current()) return dialog.getWindow().getDecorView();
        }
        return current().getWindow().getDecorView();
    }

    private View find(String target) {
        try {
            return find(root(), target);
        } catch (IllegalArgumentException notOnScreen) {
            for (int id : widgets.keySet()) {
                try {
                    return clickable(find(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id), target));
                } catch (IllegalArgumentException | NullPointerException notInWidget) {
                    // try the next widget
                }
            }
            throw notOnScreen;
        }
    }

    private View find(View root, String target) {
        if (target.startsWith("\"")) {
            View view = findText(root, target.replace("\"", ""));
            if (view != null) return view;
        } else {
            int id = app.getResources().getIdentifier(target, "id", app.getPackageName());
            View view = id == 0 ? null : root.findViewById(id);
            if (view != null) return view;
        }
        throw new IllegalArgumentException("no view " + target + " on the screen");
    }

    private View findText(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return clickable(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private View clickable(View view) {
        View v = view;
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        return v.isClickable() || v.getParent() instanceof AdapterView ? v : view;
    }

    private void show(String step) {
        System.out.println("== " + step + " -> " + (stack.isEmpty() ? "(no activity)" : current().getClass().getSimpleName()));
        if (!stack.isEmpty()) print(root(), "  ");
        for (Map.Entry<Integer, String> widget : widgets.entrySet()) {
            System.out.println("  widget " + widget.getKey() + " " + widget.getValue());
            View view = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget.getKey());
            if (view != null) print(view, "    ");
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(app.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made at run time has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) line.append(" \"").append(((TextView) view).getText()).append('"');
        if (view instanceof Checkable && ((Checkable) view).isChecked()) line.append(" [checked]");
        if (view.isClickable() && !view.isEnabled()) line.append(" [disabled]");
        boolean named = view.getId() != View.NO_ID || view instanceof TextView;
        if (named) System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), named ? indent + "  " : indent);
        }
    }

    private void png(String file) throws Exception {
        // the window as it is, at its own size
        View root = root();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + file + ")");
    }
}
