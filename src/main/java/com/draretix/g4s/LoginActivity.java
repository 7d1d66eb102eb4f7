/*
 * Collects a user id and password on a login screen and, when both are non-empty and the device
 * reports an internet connection, hands them to a background LoginAsyncTask as a JSON request
 * body. onCreate wires the submit button. Its click handler checks the id, then the password, then
 * connectivity, and reports only the first check that fails, with a toast or a warning dialog.
 * Login builds the body through createJsonObject and starts the task on the shared thread pool, so
 * the network call and the handling of the reply happen in LoginAsyncTask. Exceptions in setup or
 * in starting the task are logged and swallowed.
 */
package com.draretix.g4s;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.draretix.g4s.Log.DraretixLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login UI page
 */

public class LoginActivity extends Activity  {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // All setup sits in one try block, so a failure in inflating the layout or finding a view
        // is only logged rather than ending the activity.
        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            // The fields are final so the anonymous click listener below can read them on every
            // press.
            final EditText userName = findViewById(R.id.user_id);
            final EditText password = findViewById(R.id.password);
            Button btnSubmit = findViewById(R.id.btn_submit);

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Text is read at click time rather than at setup, so it reflects what the
                    // user typed last.
                    String userId = userName.getText().toString();
                    String pwd = password.getText().toString();
                    // Only the first failing check is reported. For example, with both fields
                    // empty only the user id toast appears.
                    if (userId != null && userId.length() > 0 && !userId.isEmpty()) {
                        if (pwd != null && pwd.length() > 0 && !pwd.isEmpty()) {
                            // This check uses the application context. LoginAsyncTask repeats it
                            // before sending.
                            if (CommonUtilities.isConnectingToInternet(getApplicationContext())) {
                                // The activity itself is passed as context so LoginAsyncTask can
                                // show toasts and start the device-details step against it.
                                Login(userId, pwd, LoginActivity.this);
                            } else {
                                // With no connection nothing is sent. A dialog is shown instead,
                                // and its single button only dismisses it.
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                                builder.setTitle("Warning");
                                builder.setMessage("No internate Connection");
                                builder.setNegativeButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.show();
                            }
                        } else {
                            Toast.makeText(LoginActivity.this, "Please Enter Password", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(LoginActivity.this, "Please Enter User Id", Toast.LENGTH_LONG).show();
                    }
                }

            });
        }
        catch (Exception e){
            DraretixLogger.err("Error :"+e);
        }
    }


    /**
     * This method sends the entered user credentials to the server for validation
     */

    private void Login(String userId, String pwd,Context context) {
        try{
        String url = "http://service.example/services/user/validate";
        // The body is passed to the task as a string because the task's parameters are Strings.
        // doInBackground parses it back into a JSONObject.
        JSONObject   jsonObject = createJsonObject(userId,pwd);
        // Constructor order is password, then user id: the reverse of this method's parameters.
        LoginAsyncTask loginAsyncTask = new LoginAsyncTask(pwd,userId,context);
        // THREAD_POOL_EXECUTOR runs this request alongside other tasks instead of queueing it
        // serially. params[0] is the URL and params[1] the body.
        loginAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,url,jsonObject.toString());}
        catch (Exception e){
            DraretixLogger.err("Error :"+e);
        }
    }

    /**
     * This method builds the login request body from the entered user name and password
     */

    private  JSONObject createJsonObject(String username,String password)
    {
        DraretixLogger.begin();
        JSONObject jsonObject = new JSONObject();

        // mobile_no is always sent as an empty string.
        String mobile = "";
        try {
            jsonObject.put("user_name",username);
            jsonObject.put("password",password);
            jsonObject.put("mobile_no", mobile);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned and sent.
            DraretixLogger.error(getApplicationContext().getClass().getName(), "JSON conversion : " +e.getMessage(), e);
            e.printStackTrace();
        }
        DraretixLogger.end();
        return jsonObject;
    }

}
