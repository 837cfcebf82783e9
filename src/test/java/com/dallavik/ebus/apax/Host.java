package com.dallavik.ebus.apax;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, shared by the start console and the tests: it starts the stub server and points
 * the app's settings at it, plays the activity manager (launches the activities the app starts,
 * delivers results, destroys finished ones), runs the main looper and finds views by id name.
 */
public class Host {

    public final StubServer server = new StubServer("stubs/server/seed");

    /** Intents for activities outside the app (dialer, installer, camera...), newest last. */
    public final ArrayList<ShadowActivity.IntentForResult> external = new ArrayList<ShadowActivity.IntentForResult>();

    private final ArrayList<Entry> stack = new ArrayList<Entry>();

    private static class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public Host() throws java.io.IOException {
        server.start();
        System.setProperty("ebus.router", server.getRouterUrl());
        System.setProperty("ebus.upload", server.getBaseUrl() + "/upload_stop_img");
        // a phone with an SD card: photos are taken and cropped there
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    public void stop() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).controller.get();
            try {
                if (!a.isDestroyed()) {
                    stack.get(i).controller.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // the activity was already partly torn down
            }
        }
        stack.clear();
        server.stop();
    }

    /** Starts the manifest's launcher activity, as the phone's launcher does. */
    public Activity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(intent, -1);
    }

    public Activity start(Intent intent, int requestCode) {
        if (!stack.isEmpty() && !current().isFinishing()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(new Entry(controller, intent, requestCode));
            controller.create();
            loadPages(controller.get().getWindow().getDecorView());
            controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        idle();
        return current();
    }

    public Activity start(Class<? extends Activity> cls, Intent intent) {
        intent.setComponent(new ComponentName(RuntimeEnvironment.getApplication(), cls));
        return start(intent, -1);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Runs what is due on the main looper, then launches and finishes activities until nothing changes. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        boolean changed = true;
        while (changed && !stack.isEmpty()) {
            changed = false;
            ShadowActivity.IntentForResult next = shadowOf(current()).getNextStartedActivityForResult();
            if (next != null) {
                ComponentName c = next.intent.getComponent();
                if (c != null && c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    start(next.intent, next.requestCode);
                } else {
                    external.add(next);
                }
                changed = true;
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Entry e = stack.get(i);
                if (e.controller.get().isFinishing()) {
                    boolean top = i == stack.size() - 1;
                    if (top) {
                        e.controller.pause();
                    }
                    e.controller.stop().destroy();
                    stack.remove(i);
                    if (top && !stack.isEmpty()) {
                        if (e.requestCode >= 0) {
                            ShadowActivity finished = shadowOf(e.controller.get());
                            shadowOf(current()).receiveResult(e.intent, finished.getResultCode(), finished.getResultIntent());
                        }
                        stack.get(stack.size() - 1).controller.restart().resume();
                    }
                    changed = true;
                    break;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets time pass: the main looper's clock moves on by millis while network answers arrive in real time. */
    public void pass(long millis) {
        for (long t = 0; t < millis; t += 50) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            idle();
        }
    }

    /** Runs the looper in real time until the condition holds (at most 10 s); false on timeout. */
    public boolean waitFor(Callable<Boolean> condition) {
        for (int i = 0; i < 200; i++) {
            idle();
            try {
                if (condition.call()) {
                    return true;
                }
            } catch (Exception e) {
                // not there yet
            }
            sleep(50);
        }
        return false;
    }

    /** Waits for the app's requests to be answered: until no progress dialog is showing and a beat has passed. */
    public void settle() {
        waitFor(() -> openDialog() == null || !isProgress(openDialog()));
        pass(200);
    }

    private static boolean isProgress(Dialog d) {
        return d.findViewById(R.id.tipTextView) != null;
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public Dialog openDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    public PopupWindow openPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private View[] roots() {
        ArrayList<View> roots = new ArrayList<View>();
        if (openPopup() != null) {
            roots.add(openPopup().getContentView());
        }
        if (openDialog() != null) {
            roots.add(openDialog().getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots.toArray(new View[0]);
    }

    /** The shown view with this id name: in an open popup, then an open dialog, then the current activity. */
    public View view(String idName) {
        int id = id(idName);
        for (View root : roots()) {
            View v = find(root, id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on the screen");
    }

    /** The app's id with this name, else the framework's (a dialog's button1, button2). */
    private static int id(String idName) {
        int id = RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(idName, "id", RuntimeEnvironment.getApplication().getPackageName());
        return id != 0 ? id : RuntimeEnvironment.getApplication().getResources().getIdentifier(idName, "id", "android");
    }

    private static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public String text(String idName) {
        return ((TextView) view(idName)).getText().toString();
    }

    public void tap(String idName) {
        View v = view(idName);
        if (!v.performClick()) {
            throw new IllegalStateException(idName + " takes no tap");
        }
        idle();
    }

    public void type(String idName, String text) {
        ((TextView) view(idName)).setText(text);
        idle();
    }

    /** Taps row position (as the list's adapter counts, header rows included) of the list with this id. */
    public void row(String idName, int position) {
        AdapterView<?> list = (AdapterView<?>) view(idName);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Taps a view with this id inside row position of the list (a button drawn in the row). */
    public void tapInRow(String listId, int position, String idName) {
        AdapterView<?> list = (AdapterView<?>) view(listId);
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(id(idName)).performClick();
        idle();
    }

    /** The texts of each row of the list with this id, as its adapter draws them. */
    public ArrayList<String> rows(String idName) {
        return rows((AdapterView<?>) view(idName));
    }

    private static ArrayList<String> rows(AdapterView<?> list) {
        ArrayList<String> rows = new ArrayList<String>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Scrolls the list with this id to its top, then drags down over it (pull to refresh). */
    public void pull(String idName) {
        AbsListView list = (AbsListView) view(idName);
        for (int i = 0; i < 100 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-list.getHeight());
        }
        drag(list, 20, 620);
    }

    /** Scrolls the list with this id to its end, then drags up over it (load more). */
    public void more(String idName) {
        AbsListView list = (AbsListView) view(idName);
        for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
        }
        drag(list, 620, 20);
    }

    private void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        idle();
    }

    /** Taps a push notification of message msgId (the push service's part). */
    public void tapNotification(int msgId) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PushMessageReceiver.ACTION_NOTIFICATION_CLICK)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("custom_content", "{\"msg_id\": " + msgId + "}"));
        idle();
    }

    public void back() {
        if (openDialog() != null) {
            openDialog().onBackPressed();
        } else {
            current().onBackPressed();
        }
        idle();
    }

    /** All shown texts under a view, joined by " | ". */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(sb.length() > 0 ? " | " : "").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** What a person sees: the activity, each shown view with an id (type, text; a list's rows), dialogs, the latest toast. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity: ").append(current() == null ? "none" : current().getClass().getSimpleName()).append('\n');
        if (current() != null) {
            dump(current().getWindow().getDecorView(), sb);
        }
        if (openDialog() != null) {
            sb.append("dialog:\n");
            dump(openDialog().getWindow().getDecorView(), sb);
        }
        if (openPopup() != null) {
            sb.append("popup:\n");
            dump(openPopup().getContentView(), sb);
        }
        sb.append("toast: ").append(toast()).append('\n');
        for (ShadowActivity.IntentForResult i : external) {
            sb.append("sent: ").append(i.intent).append('\n');
        }
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() != View.NO_ID && v.getId() != android.R.id.content) {
            String name;
            try {
                name = v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException e) {
                name = String.valueOf(v.getId());
            }
            sb.append("  ").append(name).append(" (").append(v.getClass().getSimpleName()).append(")");
            if (v instanceof TextView) {
                sb.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
            }
            sb.append('\n');
            if (v instanceof AdapterView) {
                ArrayList<String> rows = rows((AdapterView<?>) v);
                for (int i = 0; i < rows.size(); i++) {
                    sb.append("    [").append(i).append("] ").append(rows.get(i).replace("\n", "\\n")).append('\n');
                }
                return;
            }
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** The map of the map view with this id name: the stand-in BaiduMap, which keeps what the app puts on it. */
    public BaiduMap map(String mapId) {
        return ((MapView) view(mapId)).getMap();
    }

    /** Pans the map view with this id as a finger would, bringing lat/lon to its centre; the map reports the move. */
    public void pan(String mapId, double lat, double lon) {
        map(mapId).pan(new LatLng(lat, lon));
        idle();
    }

    /** The markers on the map view with this id, oldest first. */
    public ArrayList<Marker> markers(String mapId) {
        ArrayList<Marker> markers = new ArrayList<Marker>();
        for (Overlay o : map(mapId).getOverlays()) {
            if (o instanceof Marker) {
                markers.add((Marker) o);
            }
        }
        return markers;
    }

    /** Taps a marker on the map view with this id: the first with this title, else the one at this index of markers(). */
    public void tapMarker(String mapId, String which) {
        ArrayList<Marker> markers = markers(mapId);
        Marker marker = null;
        for (int i = markers.size() - 1; i >= 0; i--) {
            if (which.equals(markers.get(i).getTitle())) {
                marker = markers.get(i);
            }
        }
        map(mapId).clickMarker(marker != null ? marker : markers.get(Integer.parseInt(which)));
        idle();
    }

    /** The activity's web views finish loading what they are given, as a phone's do (their client hears onPageFinished). */
    private static void loadPages(View v) {
        if (v instanceof WebView) {
            shadowOf((WebView) v).performSuccessfulPageLoadClientCallbacks();
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            loadPages(((ViewGroup) v).getChildAt(i));
        }
    }

    /**
     * Plays the camera: answers the latest pending IMAGE_CAPTURE by writing imageFile to the request's
     * EXTRA_OUTPUT path and returning RESULT_OK to the activity that asked.
     */
    public void camera(String imageFile) {
        for (int i = external.size() - 1; i >= 0; i--) {
            ShadowActivity.IntentForResult pending = external.get(i);
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(pending.intent.getAction())) {
                Uri out = pending.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try {
                    if (out != null) {
                        Files.copy(new File(imageFile).toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                } catch (java.io.IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
                external.remove(i);
                shadowOf(current()).receiveResult(pending.intent, Activity.RESULT_OK, new Intent());
                idle();
                return;
            }
        }
        throw new IllegalStateException("no camera request pending");
    }
}
