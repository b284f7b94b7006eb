package com.talvonex.hry.ui.shop;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonex.hry.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stub shop server on the proxy port, waiting on the main looper while the
 * network threads work, and the device's GPS fix.
 */
final class ShopTesting {

    static final double LAT = 39.91;
    static final double LNG = 116.41;
    private static final File SERVER_LOG = new File("target/shop_server.log");
    private static Process sServer;

    private ShopTesting() {
    }

    static void startServer() throws Exception {
        int port = Integer.getInteger("http.proxyPort");
        sServer = new ProcessBuilder("python3", "stubs/shop_server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(SERVER_LOG).start();
        for (int i = 0; ; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                if (i == 200 || !sServer.isAlive()) {
                    throw new IllegalStateException("the stub shop server did not start, see " + SERVER_LOG, e);
                }
                Thread.sleep(50);
            }
        }
    }

    static void stopServer() throws Exception {
        sServer.destroy();
        sServer.waitFor();
    }

    /** Requests of one ctrl that the stub server has answered so far. */
    static long requests(String ctrl) throws Exception {
        return Files.readAllLines(SERVER_LOG.toPath(), StandardCharsets.UTF_8).stream()
                .filter(line -> line.contains("ctrl=" + ctrl + " ")).count();
    }

    /** Runs the main looper, with short real sleeps for the network threads, until the condition holds. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(ShopMainActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static RecyclerView shopList(ShopMainActivity activity) {
        return activity.findViewById(R.id.rv_shop);
    }

    /** Scrolls to the top and back to the last row, which is bound again and so may ask for the next page. */
    static void scrollToEnd(ShopMainActivity activity) {
        RecyclerView list = shopList(activity);
        list.setItemViewCacheSize(0); // rows scrolled back into view are bound again
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the launcher screen and waits for the header's answer. */
    static ShopMainActivity open() throws Exception {
        ShopMainActivity activity = Robolectric.buildActivity(ShopMainActivity.class).setup().get();
        ViewGroup banner = activity.findViewById(R.id.banner_shop);
        waitUntil(() -> banner.getChildCount() > 0);
        return activity;
    }

    /** Grants the location request of the screen in the system dialog, as a user would. */
    static void allowLocation(ShopMainActivity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** Opens the screen with location allowed, gives the device a GPS fix and waits for page 1. */
    static ShopMainActivity openLocated() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShopMainActivity activity = open();
        locate(activity);
        return activity;
    }

    /** Keeps giving GPS fixes (the location SDK works on its own threads) until the shop list has rows. */
    static void locate(ShopMainActivity activity) throws Exception {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(LAT);
            fix.setLongitude(LNG);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(fix);
            return shopList(activity).getAdapter().getItemCount() > 1;
        });
    }
}
