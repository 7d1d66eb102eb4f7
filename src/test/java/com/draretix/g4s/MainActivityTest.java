/*
 * Checks MainActivity in two ways. On resume, a logged-in activity fetches the client's device
 * list, stores the raw JSON under device_details and fills SafeApplication.deviceDetailsArrayList
 * with one DeviceDetails per node. Its permission request names five permissions, and a toast
 * reports the result.
 */
package com.draretix.g4s;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void resumeFetchesAndStoresTheDeviceListOfTheClient() throws Exception {
        Harness.backendUp();
        Harness.loggedIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        Harness.settle();

        // The stored array holds 2 devices, while the list below has 3 entries: device D-100
        // carries two nodes.
        assertEquals(2, new JSONArray(SafeApplication.sharedPreferences.getString("device_details", "[]")).length());
        List<String> nodes = new ArrayList<>();
        for (DeviceDetails node : SafeApplication.deviceDetailsArrayList) {
            nodes.add(String.join("/", node.getDeviceNo(), node.getDeviceKey(), node.getDeviceType(), node.getNodeNo(),
                    node.getAddress(), node.getAssetName(), node.getMacId(), String.valueOf(node.getRssiValue())));
        }
        // The entries follow device order and then node order; each joins device no, key, type,
        // node no, address, asset name, MAC and RSSI.
        assertEquals(Arrays.asList("D-100/dk-100/gateway/N1/Main Gate/Gate Beacon/C4:7C:8D:6A:12:01/-80",
                "D-100/dk-100/gateway/N2/Car Park/Car Park Post/na/0",
                "D-200/dk-200/gateway/N3/Store Room/Store Room Door/na/0"), nodes);
    }

    @Test
    public void permissionResultIsShown() {
        Harness.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));

        // A fresh int array is all 0, which is PERMISSION_GRANTED, so this first answer grants
        // everything.
        int[] answers = new int[request.requestedPermissions.length];
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
        // Denying every permission gives the other toast.
        Arrays.fill(answers, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answers);
        assertEquals("Permission not Granted", ShadowToast.getTextOfLatestToast());
    }
}
