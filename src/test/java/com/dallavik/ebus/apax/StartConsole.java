/*
 * Runs an interactive console over a Robolectric-simulated app. main runs the one test method
 * through JUnit and exits with 0 or 1 by its result. The test builds a Host, launches the app,
 * then reads lines from standard input and hands each command word to a Host action, printing the
 * screen after it. The shot, map and icon helpers read the current activity's window and a map's
 * overlays. A command that throws is printed and the loop goes on; quit or end of input stops the
 * host.
 */
package com.dallavik.ebus.apax;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * The start command (not a test): Robolectric is the phone. It starts the stub server, launches the
 * manifest's launcher activity and reads commands from standard input; see the README for them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartConsole {

    public static void main(String[] args) {
        // runClasses runs run() under the RobolectricTestRunner named in @RunWith, which provides
        // the simulated device; calling run() directly would not.
        Result result = JUnitCore.runClasses(StartConsole.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // The exit code is 0 only when JUnit reported no failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        System.out.println("stub server at " + host.server.getBaseUrl());
        host.launch();
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        System.out.print("> ");
        while ((line = in.readLine()) != null) {
            // The limit of 3 keeps the rest of the line unsplit in w[2], so "type name hello
            // world" types "hello world".
            String[] w = line.trim().split("\\s+", 3);
            // A missing argument (ArrayIndexOutOfBoundsException), a bad number or a failing Host
            // action is printed with "! ", and the prompt is shown again.
            try {
                if (w[0].equals("quit")) {
                    break;
                } else if (w[0].equals("tap")) {
                    host.tap(w[1]);
                } else if (w[0].equals("type")) {
                    host.type(w[1], w.length > 2 ? w[2] : "");
                } else if (w[0].equals("row")) {
                    host.row(w[1], Integer.parseInt(w[2]));
                } else if (w[0].equals("rowtap")) {
                    // For rowtap, w[2] holds "N ID" and is split again, so "rowtap listView 1
                    // join_line_iv" taps that view in row 1.
                    String[] r = w[2].split("\\s+");
                    host.tapInRow(w[1], Integer.parseInt(r[0]), r[1]);
                } else if (w[0].equals("page")) {
                    ((ViewPager) host.view(w[1])).setCurrentItem(Integer.parseInt(w[2]));
                    host.idle();
                } else if (w[0].equals("pull")) {
                    host.pull(w[1]);
                } else if (w[0].equals("more")) {
                    host.more(w[1]);
                } else if (w[0].equals("notify")) {
                    host.tapNotification(Integer.parseInt(w[1]));
                } else if (w[0].equals("back")) {
                    host.back();
                } else if (w[0].equals("wait")) {
                    // With no argument, wait advances 1000 ms.
                    host.pass(w.length > 1 ? Long.parseLong(w[1]) : 1000);
                } else if (w[0].equals("shot")) {
                    shot(host, w[1]);
                    System.out.println("saved " + w[1]);
                } else if (w[0].equals("pan")) {
                    // Latitude and longitude may be separated by spaces, a comma or both, so
                    // "30.5,114.3" and "30.5 114.3" both parse.
                    String[] p = w[2].split("[\\s,]+");
                    host.pan(w[1], Double.parseDouble(p[0]), Double.parseDouble(p[1]));
                    System.out.print(map(host, w[1]));
                } else if (w[0].equals("marker")) {
                    // Without a third word, marker only prints the map's state.
                    if (w.length > 2) {
                        host.tapMarker(w[1], w[2]);
                    }
                    System.out.print(map(host, w[1]));
                } else if (w[0].equals("camera")) {
                    host.camera(w[1]);
                } else if (!w[0].equals("screen") && !w[0].isEmpty()) {
                    System.out.println("commands: screen | tap ID | type ID TEXT | row LIST N | rowtap LIST N ID"
                            + " | page PAGER N | pull LIST | more LIST | notify MSG_ID | back | wait [MS] | shot FILE.png"
                            + " | pan MAP LAT LON | marker MAP [N|TITLE] | camera IMAGE | quit");
                }
                // Skipped after quit, which breaks out, and when the command threw.
                System.out.print(host.screen());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            System.out.print("> ");
        }
        host.stop();
    }

    private static void shot(Host host, String file) throws Exception {
        View decor = host.current().getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; Android rejects a zero width or height,
        // which the command loop reports as an error.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** What the map view with this id shows: its centre and zoom, markers (numbered as tapMarker counts), lines, info window. */
    private static String map(Host host, String mapId) {
        BaiduMap map = host.map(mapId);
        StringBuilder sb = new StringBuilder("map " + mapId + ": centre " + map.getMapStatus().target + " zoom " + map.getMapStatus().zoom + "\n");
        // n counts markers only, so polylines between them do not shift marker numbers.
        int n = 0;
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                String title = ((Marker) o).getTitle();
                sb.append("  marker ").append(n++).append(title != null ? " \"" + title + "\" " : " ").append(((Marker) o).getPosition())
                        .append(' ').append(icon(host, ((MarkerOptions) o.getOptions()).getIcon())).append('\n');
            } else {
                // Any overlay that is not a Marker is reported as a line, by the point count in
                // its PolylineOptions.
                sb.append("  line of ").append(((PolylineOptions) o.getOptions()).getPoints().size()).append(" points\n");
            }
        }
        if (map.getInfoWindow() != null) {
            sb.append("  info window at ").append(map.getInfoWindow().getPosition()).append(": ")
                    .append(icon(host, map.getInfoWindow().getBitmapDescriptor())).append('\n');
        }
        return sb.toString();
    }

    private static String icon(Host host, BitmapDescriptor icon) {
        // A marker or info window without an icon adds no text.
        if (icon == null) {
            return "";
        }
        // An icon built from a view is shown by its texts, one built from a resource by the
        // resource's entry name, and otherwise by its asset name.
        if (icon.getView() != null) {
            return Host.texts(icon.getView());
        }
        return icon.getResourceId() != 0 ? host.current().getResources().getResourceEntryName(icon.getResourceId()) : icon.getAsset();
    }
}
