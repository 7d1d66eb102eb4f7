package com.draretix.g4s;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import stubs.StubBackend;

/** What the tests do beside the app: the stub backend, the device's part and waiting for the app. */
final class Harness {
    static HttpServer backend;

    static void backendUp() throws Exception {
        if (backend == null) {
            backend = StubBackend.start();
        }
    }

    static void backendDown() {
        backend.stop(0);
        backend = null;
    }

    /** The records the backend has taken since the test began. */
    static List<JSONObject> records() throws Exception {
        List<JSONObject> records = new ArrayList<>();
        if (StubBackend.RECORDS.exists()) {
            for (String line : Files.readAllLines(StubBackend.RECORDS.toPath())) {
                records.add(new JSONObject(line));
            }
        }
        return records;
    }

    /** A guard who logged in before: what LoginAsyncTask stores. */
    static void loggedIn() {
        SafeApplication.editor.putString("client_name", "Acme Security").putString("client_key", "acme-7f3a")
                .putString("user_name", "guard1").putString("password", "night-shift").commit();
    }

    /** A GPS fix, for the application and for the beacon parser, which keeps the first application it saw. */
    static void gpsFix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        for (Context context : new Context[] {SafeApplication.context, SafeApplication.DraretixBeaconParser.draretixBeaconParser.context}) {
            shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
    }

    /** Runs the AsyncTasks: idles the main looper until no background work is left. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The intent with which the activity started the given one, or null. */
    static Intent started(Activity activity, Class<?> cls) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return intent;
            }
        }
        return null;
    }
}
