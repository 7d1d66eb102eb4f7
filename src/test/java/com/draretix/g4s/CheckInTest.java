/*
 * Drives MainActivity under Robolectric through check-in and check-out. Each test logs a guard in,
 * opens the activity with a fixed GPS fix and clicks a button. It then hands beacons straight to
 * the app's beacon parser, lets the 10 s scan time run out on the main looper, and reads the
 * records the stub backend appended to its file. The last two tests take the backend down, so
 * posts fail, and check the JSON files kept under the G4S folder of external storage and their
 * later upload by BackgroundService.
 */
package com.draretix.g4s;

import static com.draretix.g4s.Harness.records;
import static com.draretix.g4s.Harness.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {
    /**
     * The MAC of the node the backend's device list names "Gate Beacon", with RSSI value -80 (see
     * MainActivityTest); the tests see it at -60, above that value, or at -90, below it.
     */
    private static final String GATE_BEACON = "C4:7C:8D:6A:12:01";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Harness.backendUp();
        // The record file lives in java.io.tmpdir and outlasts each test, so it is deleted here;
        // records() then returns only this test's posts.
        StubBackend.RECORDS.delete();
        Harness.loggedIn();
    }

    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        settle();
        // The fix goes in before any beacon is seen, since every posted record must carry these
        // coordinates (see assertRecord).
        Harness.gpsFix(51.5014, -0.1419);
    }

    /** A beacon that the phone's Bluetooth sees, as altbeacon hands it to the parser. */
    private static void seen(String mac, int rssi) {
        // Skips the Bluetooth scan: the parser gets an empty scan record, the given RSSI and a
        // device with the given MAC.
        SafeApplication.DraretixBeaconParser.draretixBeaconParser.fromScanData(new byte[0], rssi,
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac), System.currentTimeMillis());
    }

    /** Lets the 10 s scan run out and the posts finish; returns what the backend took. */
    private List<JSONObject> scanRunsOut() throws Exception {
        // Runs the main-looper messages due within 10 s, which ends the scan; settle then waits
        // for the posting tasks and their results.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        settle();
        return records();
    }

    private void assertRecord(JSONObject record, String action, boolean locator, String macAddress) throws Exception {
        assertEquals(action, record.getString("action"));
        assertEquals(locator, record.getBoolean("locator"));
        assertEquals(macAddress, record.getString("mac_address"));
        assertEquals(51.5014, record.getDouble("latitude"), 1e-9);
        assertEquals(-0.1419, record.getDouble("longitude"), 1e-9);
    }

    private void assertCheckedIn(boolean checkedIn) {
        // The check-in button is enabled exactly when not checked in, and the check-out button the
        // other way round.
        assertEquals(!checkedIn, main.findViewById(R.id.btn_display_checkin).isEnabled());
        assertEquals(checkedIn, main.findViewById(R.id.btn_display_checkout).isEnabled());
    }

    private String dialogText() {
        return ((TextView) MainActivity.dialog.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void checkInPostsTheLocatorSeenWithTheGpsPosition() throws Exception {
        open();
        main.findViewById(R.id.btn_display_checkin).performClick();
        assertEquals("Checkin in process", dialogText());
        // The beacon is fed after the click, because the click starts the scan that collects it.
        seen(GATE_BEACON, -60);

        List<JSONObject> records = scanRunsOut();
        assertEquals(1, records.size());
        assertRecord(records.get(0), "Check-in", true, GATE_BEACON);
        assertEquals("Gate Beacon", records.get(0).getString("asset_name"));
        assertEquals("guard1", records.get(0).getString("user_name"));
        assertTrue(ShadowToast.showedToast("Successful Check-in"));
        assertCheckedIn(true);
    }

    @Test
    public void withNoLocatorAboveItsRssiEachNaNodeIsCheckedIn() throws Exception {
        open();
        main.findViewById(R.id.btn_display_checkin).performClick();
        // At -90 the gate beacon is below its -80 value, and the MAC seen at -40 is in no node of
        // the list. No locator is found, so one record goes out per node with MAC "na": Car Park
        // Post and Store Room Door, 2 in all.
        seen(GATE_BEACON, -90);
        seen("11:22:33:44:55:66", -40);

        List<JSONObject> records = scanRunsOut();
        assertEquals(2, records.size());
        for (JSONObject record : records) {
            assertRecord(record, "Check-in", false, "na");
        }
        assertTrue(ShadowToast.showedToast("Successful Check-in without locator"));
        assertCheckedIn(true);
    }

    @Test
    public void leavingDuringTheScanClosesItsScreenAndTheCheckInIsStillPosted() throws Exception {
        open();
        main.findViewById(R.id.btn_display_checkin).performClick();
        seen(GATE_BEACON, -60);
        // The activity is torn down mid-scan; MainActivity.dialog is static, so it can still be
        // checked afterwards.
        controller.pause().stop().destroy();
        assertFalse(MainActivity.dialog.isShowing());

        List<JSONObject> records = scanRunsOut();
        assertEquals(1, records.size());
        assertRecord(records.get(0), "Check-in", true, GATE_BEACON);
    }

    @Test
    public void checkOutPostsTheStoredCheckIn() throws Exception {
        // A check-in stored under "data" makes MainActivity open in the checked-in state without a
        // scan.
        SafeApplication.editor.putString("data", new JSONObject().put("asset_name", "Gate Beacon")
                .put("mac_address", GATE_BEACON).put("device_no", "D-100").put("action", "Check-in").toString()).commit();
        open();
        assertCheckedIn(true);
        main.findViewById(R.id.btn_display_checkout).performClick();
        assertEquals("Checkout in process", dialogText());
        seen(GATE_BEACON, -60);

        List<JSONObject> records = scanRunsOut();
        assertEquals(1, records.size());
        assertRecord(records.get(0), "Check-out", true, GATE_BEACON);
        assertEquals("Gate Beacon", records.get(0).getString("asset_name"));
        assertEquals("D-100", records.get(0).getString("device_no"));
        assertTrue(ShadowToast.showedToast("Successful Check-out"));
        // After a check-out, "data" is left as an empty string rather than removed.
        assertEquals("", SafeApplication.sharedPreferences.getString("data", null));
        assertCheckedIn(false);
    }

    @Test
    public void afterACheckInWithoutLocatorTheCheckOutStillFindsTheLocator() throws Exception {
        open();
        main.findViewById(R.id.btn_display_checkin).performClick();
        seen(GATE_BEACON, -90);
        scanRunsOut();
        main.findViewById(R.id.btn_display_checkout).performClick();
        seen(GATE_BEACON, -60);

        List<JSONObject> records = scanRunsOut();
        // Two "na" check-ins from the first scan plus the one check-out.
        assertEquals(3, records.size());
        // Here locator is true because the gate beacon is seen at -60, while mac_address is
        // expected to stay "na".
        assertRecord(records.get(2), "Check-out", true, "na");
        assertCheckedIn(false);
    }

    @Test
    public void aCheckInThatCannotBePostedIsKeptAndUploadedLater() throws Exception {
        // A file kept before the test that has no "action". The backend answers 400 to such a
        // body, so this file is expected to survive the upload.
        File folder = new File(Environment.getExternalStorageDirectory(), "G4S");
        folder.mkdirs();
        File refused = new File(folder, "1.txt");
        Files.write(refused.toPath(), "{\"user_name\":\"guard1\"}".getBytes());
        open();
        // The backend goes down only after open(), so the device-list fetch on resume still
        // succeeds.
        Harness.backendDown();
        main.findViewById(R.id.btn_display_checkin).performClick();
        seen(GATE_BEACON, -60);
        scanRunsOut();

        // Excludes 1.txt so that only the files written by this scan are counted.
        File[] kept = folder.listFiles((dir, name) -> !name.equals("1.txt"));
        assertEquals(1, kept.length);
        for (File file : kept) {
            assertEquals("Gate Beacon", new JSONObject(new String(Files.readAllBytes(file.toPath()))).getString("asset_name"));
        }

        Harness.backendUp();
        // The failed post started BackgroundService; its intent is run by hand once the backend is
        // back.
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(BackgroundService.class, upload).create().handleIntent();

        List<JSONObject> uploaded = records();
        assertEquals(kept.length, uploaded.size());
        for (JSONObject record : uploaded) {
            assertRecord(record, "Check-in", true, GATE_BEACON);
        }
        for (File file : kept) {
            assertFalse(file.exists());
        }
        assertTrue(refused.exists());
    }

    @Test
    public void eachRecordOfAScanThatCannotBePostedIsKept() throws Exception {
        // No beacon is seen and the backend is down, so each "na" node's record is kept as its own
        // file.
        open();
        Harness.backendDown();
        main.findViewById(R.id.btn_display_checkin).performClick();
        scanRunsOut();

        List<String> kept = new ArrayList<>();
        for (File file : new File(Environment.getExternalStorageDirectory(), "G4S").listFiles()) {
            kept.add(new JSONObject(new String(Files.readAllBytes(file.toPath()))).getString("asset_name"));
        }
        Collections.sort(kept);
        assertEquals(Arrays.asList("Car Park Post", "Store Room Door"), kept);
    }
}
