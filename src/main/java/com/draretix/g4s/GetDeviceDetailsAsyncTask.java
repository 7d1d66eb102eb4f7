/*
 * Fetches device details with an HTTP GET off the UI thread, then hands the response body to the
 * UI thread. There it is parsed into SafeApplication.deviceDetailsArrayList and cached as raw text
 * under Constants.DEVICE_DETAILS. If the task was started from the login screen, it then opens
 * MainActivity. The URL must be the first argument to execute, and the name passed to the
 * constructor decides the navigation.
 */
package com.draretix.g4s;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.draretix.g4s.Log.DraretixLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;

/**
 * Background task to refresh device details
 */
public class GetDeviceDetailsAsyncTask extends
        AsyncTask<String, Void, String> {
    Context context;
    /**
     * Compared case-insensitively with Login; null or any other value skips navigation.
     */
    String activityName = null;

    public GetDeviceDetailsAsyncTask(Context ctx, String str) {
        context = ctx;
        activityName = str;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        DraretixLogger.begin();
        String result = null;
        StringBuilder newJSon = null;
        try {
            HttpResponse response = CommonUtilities.encodeUrlForGet(params[0]);
            // A null response or any status other than 200 leaves result null, so onPostExecute
            // keeps the previously parsed and cached details.
            if (response != null
                    && response.getStatusLine().getStatusCode() == AppConstant.STATUS_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        (response.getEntity().getContent())));
                newJSon = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    // Lines are joined without separators; valid JSON survives because line breaks
                    // only ever separate tokens.
                    newJSon.append(line);
                }
                br.close();
                result = newJSon.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            DraretixLogger.err("Background check exception " + e.getMessage(), e);
        }
        DraretixLogger.end();
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        DraretixLogger.begin();
        try {
            DraretixLogger.debug("result>>>>"+result);
            if (result != null) {
                SafeApplication.deviceDetailsArrayList = SafeApplication.parseData(result);
                SafeApplication.editor.putString(Constants.DEVICE_DETAILS, result);
                SafeApplication.editor.commit();
            }
            // Navigation runs even when result is null. The context must be an Activity here,
            // otherwise the cast throws after startActivity and the catch only logs the error.
            if(activityName!=null&&activityName.equalsIgnoreCase("Login")) {
                Intent i = new Intent(context, MainActivity.class);
                context.startActivity(i);
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            DraretixLogger.err(e);
        }
        DraretixLogger.end();
    }
}
