/*
 * Runs the credential check off the main thread and acts on its result back on the main thread.
 * doInBackground posts the JSON body through CommonUtilities.encodeUrlForPOST and keeps the
 * response and its status code in fields. onPostExecute reads those fields rather than its
 * argument. On the OK status it stores the client name and key from the reply's client object,
 * together with the entered user name and password, in SafeApplication's preferences, then starts
 * GetDeviceDetailsAsyncTask with a URL built from those stored values. Invalid-credential codes
 * give one toast and any other code gives a connection toast.
 */
package com.draretix.g4s;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.draretix.g4s.Log.DraretixLogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * This class performs the  log in activity in the background asynchronously
 */

public class LoginAsyncTask extends AsyncTask<String, String, Integer> {
    /**
     * Kept from the constructor so onPostExecute can save them after a successful check.
     */
    String userName, password;
    /**
     * Stays 0 unless doInBackground gets a response. A 0 then reaches the final else branch unless
     * it equals one of the AppConstant codes.
     */
    int statusCode;
    Context context;
    /**
     * Set on the background thread and read in onPostExecute. It is null when no request was sent.
     */
    HttpResponse response;
    public LoginAsyncTask(String password, String userName, Context context) {
            this.password = password;
            this.userName = userName;
            this.context = context;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer s) {

        DraretixLogger.begin();
        super.onPostExecute(s);
        try {
            DraretixLogger.debug("status code>>>>" + statusCode);
            if (statusCode == AppConstant.STATUS_OK) {
                // The body stream is read here on the main thread, after doInBackground has
                // returned. Lines are joined without their line breaks before parsing.
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(response.getEntity().getContent()));

                StringBuilder builder = new StringBuilder();
                for (String line = null; (line = reader.readLine()) != null; ) {
                    builder.append(line);
                }

                JSONObject json = new JSONObject(builder.toString());
                DraretixLogger.err("client json received");
                // getJSONObject throws if the reply has no client object. The catch below then
                // logs it and nothing is stored.
                JSONObject innerJson = json.getJSONObject("client");

                // Each key is written only if present, so a reply lacking clientKey keeps whatever
                // key was saved before.
                if (innerJson.has("clientName")) {
                    SafeApplication.editor.putString("client_name", innerJson.getString("clientName"));
                }
                if (innerJson.has("clientKey")) {
                    SafeApplication.editor.putString("client_key", innerJson.getString("clientKey"));
                }
                if (innerJson.has("clientName")) {
                    SafeApplication.editor.putString("client_name", innerJson.getString("clientName"));
                }

                SafeApplication.editor.putString("user_name", userName);
                SafeApplication.editor.putString("password", password);
                // commit writes synchronously, so the reads on the next line see the new values.
                SafeApplication.editor.commit();
                // The path is client name, user name and client key in that order. A missing value
                // is concatenated as the text null.
                String url = "http://service.example/services/device/deviceNodeAsset/" + SafeApplication.sharedPreferences.getString("client_name", null) + "/" + SafeApplication.sharedPreferences.getString("user_name", null) + "/" + SafeApplication.sharedPreferences.getString("client_key", null);
                // The label Login is passed to GetDeviceDetailsAsyncTask. MainActivity passes its
                // activityOpen field in the same position.
                new GetDeviceDetailsAsyncTask(context,"Login").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url);
            } else if (statusCode == AppConstant.ERR_CD_INVALID_USER_NAME || statusCode == AppConstant.ERR_CD_INVALID_PWD) {
                DraretixLogger.debug("Invalid user name or password");
                Toast.makeText(this.context,"Invalid user name or password",Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(context,"Cannot connect to Server",Toast.LENGTH_LONG).show();
                DraretixLogger.debug("Cannot connect to Server");
            }


        } catch (Exception e) {
            DraretixLogger.err(e);
        }
        DraretixLogger.end();
    }

    @Override
    protected Integer doInBackground(String... params) {

        DraretixLogger.begin();
        try {
            // Without a connection no request is made, response stays null and the returned code
            // is whatever statusCode held, 0 for a new task.
            if (CommonUtilities.isConnectingToInternet(context) == true) {
                // params[1] is the body string built by LoginActivity.createJsonObject.
                JSONObject jsonObject = new JSONObject(params[1]);
                response = CommonUtilities.encodeUrlForPOST(params[0], jsonObject);
                statusCode = response.getStatusLine().getStatusCode();
            }
        } catch (Exception  e) {
            DraretixLogger.err(e);
        }
        DraretixLogger.end();
        // The returned value also reaches onPostExecute, which uses the field instead.
        return statusCode;
    }

}
