/*
 * Runs as a started IntentService that, for each start intent, walks the G4S folder on external
 * storage and posts each file's JSON to a fixed data endpoint. onHandleIntent lists the folder and
 * passes each file name to getFileData, which returns a JSONObject.
 * CommonUtilities.encodeUrlForPOST sends that object, and a 200 reply deletes the file. getFile
 * builds a path under the same folder and reports whether it exists. Intents are handled one at a
 * time on the service's worker thread, so these network calls stay off the UI thread.
 */
package com.draretix.g4s;

import android.app.IntentService;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.draretix.g4s.Log.DraretixLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * An {@link IntentService} that uploads the JSON files stored in the G4S
 * folder on external storage and deletes each file the server accepts.
 */
public class BackgroundService extends IntentService {

    public static boolean code = false;
    public static boolean shop = false;

    public BackgroundService() {
        // Names the worker thread that IntentService creates to run onHandleIntent.
        super("BackgroundService");
    }

    /**
     * Posts every stored file to the server and removes it on HTTP 200.
     *
     * @see IntentService
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        DraretixLogger.begin();
        File dir = new File(Environment.getExternalStorageDirectory()
                + "/G4S");

        DraretixLogger.err("file name>>>" + dir.getPath());

        File[] fileDirs = dir.listFiles();

        // listFiles returns null when the folder is missing or unreadable, and an empty array when
        // it has no entries; both cases skip the upload loop.
        if (fileDirs != null && fileDirs.length > 0) {
            for (File file : fileDirs) {
                DraretixLogger.err("file name>>>" + file.getName());
                // The catch is per file, so a read, parse or network failure on one file is
                // logged, the loop moves on to the next, and the failed file stays in place.
                try {
                    HttpResponse result;
                    int statusCode;

                    String url = "http://aws.vendor.example/services/data";
                    result = CommonUtilities.encodeUrlForPOST(url, getFileData(file.getName()));

                    statusCode = result.getStatusLine().getStatusCode();
                    DraretixLogger.debug("statusCode>>" + statusCode);
                    // Only status 200 deletes the file; any other status keeps it, so the next
                    // start posts it again.
                    if (statusCode == AppConstant.STATUS_OK) {
                        File f = file;
                        file.delete();
                        f = getFile(f);
                        if (f != null) {
                            file.delete();
                        }
                    }
                } catch (Exception e) {
                    DraretixLogger.err(e.toString());
                }
            }
        }
        DraretixLogger.end();
    }

    public static JSONObject getFileData(String fileName) {
        DraretixLogger.begin();
        // Stays null if the file cannot be opened or its text is not a JSON object, and
        // onHandleIntent passes that null on to the POST call.
        JSONObject jsonObject = null;
        File f = new File(Environment.getExternalStorageDirectory()
                + "/G4S/" + fileName);

        try {
            BufferedReader br = new BufferedReader(
                    new FileReader(f.getAbsolutePath()));
            String line;

            StringBuilder text = new StringBuilder();

            while ((line = br.readLine()) != null) {
                text.append(line);
                // Restores the line breaks that readLine strips; JSON treats them as whitespace,
                // so parsing is unaffected.
                text.append('\n');
            }
            br.close();
            jsonObject = new JSONObject(text.toString());
            DraretixLogger.end();
        } catch (Exception e) {
            DraretixLogger.err(e);
        }

        return jsonObject;
    }
    public static File getFile(File file) {

        DraretixLogger.begin();

        File f = new File(Environment.getExternalStorageDirectory()
                + "/G4S/" + file);

        if (f.exists()) {
            DraretixLogger.end();
            return f;
        } else {
            DraretixLogger.end();
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


}
