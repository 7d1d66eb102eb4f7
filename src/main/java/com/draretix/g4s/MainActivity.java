/*
 * Main screen for checking in and out with a Bluetooth scan. onCreate sends the user to
 * LoginActivity when no credentials are stored; otherwise it loads or fetches the device list. It
 * then requests location, storage and Bluetooth permissions, asks to turn Bluetooth on, wires the
 * two buttons and starts BackgroundService. Check-in and check-out each copy
 * SafeApplication.deviceDetailsArrayList into SafeApplication.list, start SafeApplication's scan,
 * show a full-screen dialog and run a 10 second CountDownTimer. When the timer finishes it stops
 * the scan, reads the check-in record stored under the data preference and flips which button is
 * enabled. Buttons, dialog and context are static fields shared between the click handlers and the
 * timer callbacks.
 */
package com.draretix.g4s;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.draretix.g4s.Log.DraretixLogger;

import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
   /**
    * Assigned near the end of onCreate. The timer callbacks use it for toasts and resource
    * colours.
    */
   public  static Context context;
    private CountDownTimer countDownTimer;
    private CountDownTimer countDownTimer1;
    /**
     * True from the first tick until a timer finishes. stopScan does nothing while it is false.
     */
    public boolean isTimerRunning;
    private TextView textView;
    /**
     * onCreate reassigns these each time the activity is created, and the timers update whichever
     * buttons were assigned last.
     */
    public static Button btnStart, btnEnd;
    /**
     * Set to Check-in or Check-out just before a scan starts. startScan's finish branch reads it.
     */
    public static String lastButtonClicked;
    public static String data;
    /**
     * Passed to GetDeviceDetailsAsyncTask as its label. It is not assigned in this class.
     */
    public static String activityOpen;
    /**
     * Holds the latest scanning dialog. Each scan replaces it, and the timer's finish dismisses
     * it.
     */
    public static Dialog dialog;

    /**
     * Handler that calls updateUI when a message arrives
     */

    public static final Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateUI();
        }
    };

    /**
     * This method parses the stored check-in data
     */
   public static void updateUI(){
        try {
            // A missing or empty data value skips parsing. A malformed value is only logged.
            if (SafeApplication.sharedPreferences.getString("data", "") != null && SafeApplication.sharedPreferences.getString("data", "").length() > 0 && !SafeApplication.sharedPreferences.getString("data", "").isEmpty()) {
                JSONObject jsonObject = new JSONObject(SafeApplication.sharedPreferences.getString("data", ""));

            }
        }
        catch (Exception e){
            DraretixLogger.err(e.toString());
        }
    }


    /**
     * This method is used to handle the permission request given by the user for the app
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the multiple-permissions request code is handled; other codes are ignored.
        switch (requestCode) {
            case AppConstant.REQUEST_ID_MULTIPLE_PERMISSIONS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permission not Granted", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * On this method the UI initialization takes place
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_main);
            // Runs before the views are set up. If it starts LoginActivity and calls finish, the
            // rest of onCreate still runs.
            getDeviceDetails();

            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.BLUETOOTH,
                    Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                AppConstant.REQUEST_ID_MULTIPLE_PERMISSIONS);

            btnStart = findViewById(R.id.btn_display_checkin);
            textView = findViewById(R.id.user_name);
            textView.setText("User Name:" + SafeApplication.sharedPreferences.getString("client_name", ""));
            btnEnd = findViewById(R.id.btn_display_checkout);
            // Check-out starts disabled. It is enabled below only when a check-in record is
            // stored.
            btnEnd.setEnabled(false);
            btnEnd.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Asks the user to turn Bluetooth on, under request code REQUEST_ENABLE_BT.
            startActivityForResult(enableBtIntent, AppConstant.REQUEST_ENABLE_BT);


            btnEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    data = SafeApplication.sharedPreferences.getString("data", "");
                    // The device list is reparsed from the stored device_details string only when
                    // the in-memory list is empty.
                    if (SafeApplication.deviceDetailsArrayList.size() <= 0) {
                        SafeApplication.deviceDetailsArrayList = SafeApplication.parseData(SafeApplication.sharedPreferences.getString("device_details", null));
                    }
                    // list is cleared first, so the size check after it always passes and list
                    // becomes a fresh copy of deviceDetailsArrayList.
                    SafeApplication.list.clear();
                    if (SafeApplication.list.size() <= 0) {
                        SafeApplication.list.addAll(SafeApplication.deviceDetailsArrayList);
                    }
                    // isBluetoothOn may switch Bluetooth on itself. If the adapter still reports
                    // off, the click does nothing.
                    if (isBluetoothOn()) {
                        lastButtonClicked = "Check-out";
                        dialog = new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        dialog.setContentView(R.layout.scan);
                        TextView text = dialog.findViewById(R.id.text);

                        text.setText("Checkout in process");

                        dialog.show();
                        checkOut();

                    }

                }
            });
            // Assigned after the listeners are set but before any click can run them.
            context = this;

            // A non-empty data preference means a check-in is open, so the buttons start with
            // check-in disabled and check-out enabled.
            if (!(SafeApplication.sharedPreferences.getString("data", "").isEmpty())) {
                if ((SafeApplication.sharedPreferences.getString("data", "") != null) && (SafeApplication.sharedPreferences.getString("data", "").length() > 0)) {
                    btnStart.setEnabled(false);
                    btnStart.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    btnEnd.setEnabled(true);
                    btnEnd.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            }
            btnStart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Here the list is cleared before reparsing rather than after. Either way it
                    // ends as a copy of deviceDetailsArrayList.
                    SafeApplication.list.clear();
                    if (SafeApplication.deviceDetailsArrayList.size() <= 0) {
                        SafeApplication.deviceDetailsArrayList = SafeApplication.parseData(SafeApplication.sharedPreferences.getString("device_details", null));
                    }
                    if (SafeApplication.list.size() <= 0) {
                        SafeApplication.list.addAll(SafeApplication.deviceDetailsArrayList);
                    }
                    if (isBluetoothOn()) {
                        lastButtonClicked = "Check-in";
                        // list was just filled above, so this adds again only when
                        // deviceDetailsArrayList is empty, which adds nothing.
                        if (SafeApplication.list.size() <= 0) {
                            SafeApplication.list.addAll(SafeApplication.deviceDetailsArrayList);
                        }
                        startScanning();
                    }
                }
            });

            Intent intent = new Intent(this,BackgroundService.class);
            // BackgroundService is started on every creation of this activity.
            startService(intent);

        } catch (Exception e) {
            DraretixLogger.err("Error>>>" + e);
        }
    }

    /**
     * @return  it returns true if bluetooth is on or false if bluetooth is off
     */
    private boolean isBluetoothOn() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() only requests the change, so isEnabled right after may still be false, and the
        // caller then skips the scan.
        if(!mBluetoothAdapter.isEnabled()){
            mBluetoothAdapter.enable();
        }

        return mBluetoothAdapter.isEnabled();
    }

    /**
     * This method performs the Check-out of the user on time out
     */

    private void checkOut() {
        ((SafeApplication) getApplicationContext()).startScan();
        // Ten seconds with one-second ticks. Each tick only sets isTimerRunning, and all the work
        // happens in onFinish.
        countDownTimer1 = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                isTimerRunning = true;
            }

            public void onFinish() {
                try {
                    DraretixLogger.err("timer finish");
                    // Cancels both timers and stops SafeApplication's scan while isTimerRunning is
                    // still true.
                    stopScan();
                    String d = SafeApplication.sharedPreferences.getString("data", "");
                    DraretixLogger.err("d>>>>" + d);
                    // The stored mac_address picks the toast, with na giving the without-locator
                    // message. Every branch returns the buttons to the checked-out state.
                    if (d != null && !d.isEmpty()) {
                        // If the stored JSON lacks mac_address, getString throws and the catch
                        // skips the dismiss and the flag reset below.
                        JSONObject object = new JSONObject(d);
                        String data = object.getString("mac_address");
                        if (data.equalsIgnoreCase("na")) {
                            btnStart.setEnabled(true);
                            btnStart.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                            btnEnd.setEnabled(false);
                            btnEnd.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                            Toast.makeText(context, "Successful Check-out without locator", Toast.LENGTH_LONG).show();
                        } else {
                            btnStart.setEnabled(true);
                            btnStart.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                            btnEnd.setEnabled(false);
                            btnEnd.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                            Toast.makeText(context, "Successful Check-out", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        Toast.makeText(context, "Successful Check-out", Toast.LENGTH_LONG).show();
                        btnStart.setEnabled(true);
                        btnStart.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                        btnEnd.setEnabled(false);
                        btnEnd.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));

                    }

                    dialog.dismiss();
                    isTimerRunning = false;
                } catch (Exception e) {
                    DraretixLogger.err("Error>>>" + e.toString());
                }

            }
        }.start();
}

    /**
     * This method gets the device details of user from the server if the user is not logged in it
     * redirects to log in screen
     */
    private void getDeviceDetails() {

        try {
            // Login is shown only when both user name and password are absent.
            if (SafeApplication.sharedPreferences.getString("user_name", null) == null && SafeApplication.sharedPreferences.getString("password", null) == null) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                // With an empty in-memory list, stored device_details are parsed if present and
                // fetched otherwise. With a filled list they are fetched again.
                if (SafeApplication.deviceDetailsArrayList.size() == 0) {
                    if (SafeApplication.sharedPreferences.getString("device_details", null) != null) {
                        {
                            SafeApplication.deviceDetailsArrayList = SafeApplication.parseData(SafeApplication.sharedPreferences.getString("device_details", null));

                        }
                    } else {
                        String url = "http://service.example/services/device/deviceNodeAsset/" + SafeApplication.sharedPreferences.getString("client_name", null) + "/" + SafeApplication.sharedPreferences.getString("user_name", null) + "/" + SafeApplication.sharedPreferences.getString("client_key", null);
                        new GetDeviceDetailsAsyncTask(this, activityOpen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                    }
                } else {
                    String url = "http://service.example/services/device/deviceNodeAsset/" + SafeApplication.sharedPreferences.getString("client_name", null) + "/" + SafeApplication.sharedPreferences.getString("user_name", null) + "/" + SafeApplication.sharedPreferences.getString("client_key", null);
                    new GetDeviceDetailsAsyncTask(this, activityOpen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                }
            }
        } catch (Exception e) {
            DraretixLogger.err(e);
        }


    }

    /**
     * This method starts the Check-in Process
     */
    private void startScanning() {

        // The scan and its timer start before the dialog is built. The timer finishes 10 seconds
        // later and dismisses that dialog.
        startScan();
        dialog = new Dialog(MainActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(R.layout.scan);
        TextView text = dialog.findViewById(R.id.text);

        text.setText("Checkin in process");
        dialog.show();

    }

    /**
     * This method starts the Timer for 10 sec
     */

    public void startScan() {

        ((SafeApplication) getApplicationContext()).startScan();
        // Same 10 second, one-second-tick timer as checkOut, kept in a separate field so stopScan
        // can cancel either.
        countDownTimer = new CountDownTimer(10000, 1000) {
            public void onTick(long millisUntilFinished) {
                isTimerRunning = true;

            }

            public void onFinish() {
                stopScan();
                // startScanning is reached only after lastButtonClicked is set to Check-in, so
                // this branch runs only when startScan is called with Check-out already set.
                if (lastButtonClicked.equalsIgnoreCase("Check-out")) {
                    Toast.makeText(context, "Check-outHappened Successfullly ", Toast.LENGTH_LONG).show();
                    btnStart.setEnabled(true);
                    btnStart.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                    btnEnd.setEnabled(false);
                    btnEnd.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                } else {
                    try {
                        String d = SafeApplication.sharedPreferences.getString("data", "");

                        DraretixLogger.err("d>>>>" + d);
                        // A non-empty record with any mac_address leaves the checked-in state. na
                        // only changes the toast text.
                        if (d != null && !d.isEmpty()) {
                            JSONObject object = new JSONObject(d);
                            String data = object.getString("mac_address");
                            if (data.equalsIgnoreCase("na")) {
                                btnStart.setEnabled(false);
                                btnStart.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                                btnEnd.setEnabled(true);
                                btnEnd.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));
                                Toast.makeText(context, "Successful Check-in without locator", Toast.LENGTH_LONG).show();
                            } else {
                                btnStart.setEnabled(false);
                                btnStart.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                                btnEnd.setEnabled(true);
                                btnEnd.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));

                                Toast.makeText(context, "Successful Check-in", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            btnStart.setEnabled(false);
                            btnStart.setBackgroundColor(context.getResources().getColor(R.color.colorPrimary));
                            btnEnd.setEnabled(true);
                            btnEnd.setBackgroundColor(context.getResources().getColor(R.color.colorPrimaryDark));

                            Toast.makeText(context, "Successful Check-in", Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e){
                        DraretixLogger.err("Error>>>"+e.toString());
                    }
                }

                // Dismissed outside the inner try, so it runs even when parsing the data fails.
                dialog.dismiss();
                isTimerRunning = false;
            }
        }.start();
    }

    /**
     * This method stops the timer
     */

    public void stopScan() {
        try {
            // Nothing is stopped unless a timer has ticked, so calling this with no scan running
            // has no effect.
            if (isTimerRunning) {
                DraretixLogger.err("stopping timer ");
                ((SafeApplication) getApplicationContext()).stopScan();
                // Either timer may still be null when only one kind of scan has run.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (countDownTimer1 != null)
                    countDownTimer1.cancel();
            }
        } catch (Exception e) {
            DraretixLogger.err("Error>>"+e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume fetches the device details again, so right after onCreate they can be
        // requested twice.
        String url = "http://service.example/services/device/deviceNodeAsset/" + SafeApplication.sharedPreferences.getString("client_name", null) + "/" + SafeApplication.sharedPreferences.getString("user_name", null) + "/" + SafeApplication.sharedPreferences.getString("client_key", null);
        new GetDeviceDetailsAsyncTask(MainActivity.this, activityOpen).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * This method is used to create the option menu for the app
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * This method is used to perform the action for the menu option item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.logout:
                // Logout clears every preference, including stored credentials, check-in data and
                // device details, then returns to login.
                SafeApplication.editor.clear().commit();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();

                return true;


            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // The static dialog is dismissed so it does not outlive this activity's window.
        if (dialog != null)
            dialog.dismiss();
        super.onDestroy();
    }


}
