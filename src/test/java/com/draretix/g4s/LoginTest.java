/*
 * Covers the way in and out: the launch path for a new user, a login that stores the client and
 * device list and opens MainActivity, each way a login can fail, and logout. Submits reuse one
 * LoginActivity per test, and settle() waits for the login task before the toast, dialog or
 * started activity is checked.
 */
package com.draretix.g4s;

import static com.draretix.g4s.Harness.settle;
import static com.draretix.g4s.Harness.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import org.altbeacon.beacon.BeaconManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        Harness.backendUp();
    }

    private void submit(String userId, String password) throws InterruptedException {
        // The activity is built once per test, so later submits in the same test act on the same
        // screen.
        if (login == null) {
            login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        }
        ((EditText) login.findViewById(R.id.user_id)).setText(userId);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_submit).performClick();
        settle();
    }

    @Test
    public void launcherOpensMainActivityWhichSendsANewUserToLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // At startup the application opens the "LoginPref" preferences and registers its beacon
        // parser with altbeacon.
        assertSame(app.getSharedPreferences("LoginPref", Context.MODE_PRIVATE), SafeApplication.sharedPreferences);
        assertTrue(BeaconManager.getInstanceForApplication(app).getBeaconParsers().stream()
                .anyMatch(parser -> parser == SafeApplication.DraretixBeaconParser.draretixBeaconParser));

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // With nothing stored, MainActivity finishes at once and starts LoginActivity.
        assertTrue(main.isFinishing());
        assertNotNull(started(main, LoginActivity.class));
    }

    @Test
    public void loginStoresTheClientFetchesTheDevicesAndOpensMain() throws Exception {
        submit("guard1", "night-shift");

        Intent main = started(login, MainActivity.class);
        assertNotNull(main);
        assertTrue(login.isFinishing());
        assertEquals("Acme Security", SafeApplication.sharedPreferences.getString("client_name", null));
        assertEquals("acme-7f3a", SafeApplication.sharedPreferences.getString("client_key", null));
        assertEquals("guard1", SafeApplication.sharedPreferences.getString("user_name", null));
        assertEquals("night-shift", SafeApplication.sharedPreferences.getString("password", null));
        // guard1 belongs to Acme Security, whose devices hold 3 nodes in all.
        assertEquals(3, SafeApplication.parseData(SafeApplication.sharedPreferences.getString("device_details", null)).size());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // The label shows the client name, not the user name.
        assertEquals("User Name:Acme Security", ((TextView) activity.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void loginMistakesAreShownAndNothingIsStored() throws Exception {
        // The checks run in order: user id, then password, then the server's 401 for a wrong
        // password.
        submit("", "");
        assertEquals("Please Enter User Id", ShadowToast.getTextOfLatestToast());
        submit("guard1", "");
        assertEquals("Please Enter Password", ShadowToast.getTextOfLatestToast());
        submit("guard1", "day-shift");
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());

        // With no server listening, the request fails and the connection toast shows.
        Harness.backendDown();
        submit("guard1", "night-shift");
        assertEquals("Cannot connect to Server", ShadowToast.getTextOfLatestToast());

        Harness.backendUp();
        // With no active network, isConnectingToInternet is false and a Warning dialog shows
        // instead of a request.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("guard1", "night-shift");
        assertEquals("Warning", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Robolectric gives each test a fresh application, so an empty store shows that none of
        // these attempts wrote anything.
        assertTrue(SafeApplication.sharedPreferences.getAll().isEmpty());
        assertNull(started(login, MainActivity.class));
    }

    @Test
    public void logoutClearsTheStoredDataAndOpensLogin() {
        Harness.loggedIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The logout item empties the preferences, finishes MainActivity and starts LoginActivity.
        shadowOf(main).clickMenuItem(R.id.logout);

        assertTrue(SafeApplication.sharedPreferences.getAll().isEmpty());
        assertTrue(main.isFinishing());
        assertNotNull(started(main, LoginActivity.class));
    }
}
