/*
 * Posts one JSON transaction record to a fixed endpoint off the main thread, then beeps and
 * dismisses MainActivity's dialog. On success it shows a toast, and for a check-out it clears the
 * stored "data" preference. On any failure it writes the record to a uniquely named text file in a
 * G4S folder on external storage.
 */
package com.draretix.g4s;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.draretix.g4s.Log.DraretixLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class UpdateTranscationDetailsAsyncTask extends AsyncTask<String, String, String>{


    Context context;

    JSONObject jsonObject;
    /**
     * Fixed when the task is created: epoch seconds plus a random UUID, so tasks running at the
     * same time write to different files.
     */
    String fileName=System.currentTimeMillis()/1000+"-"+UUID.randomUUID()+".txt";
    public UpdateTranscationDetailsAsyncTask(Context context, JSONObject jsonObject){

        this.jsonObject=jsonObject;
        this.context=context;

    }

    /**
     * Returns "ok" only when the status equals AppConstant.STATUS_OK; any other status returns
     * null, and onPostExecute treats null as a failure.
     */
    @Override
    protected String doInBackground(String... strings) {

        String url;
        HttpResponse result=null;
        String result1=null;

        try{
            url="http://backend.example/services/data";
            result=CommonUtilities.encodeUrlForPOST(url,jsonObject);
            DraretixLogger.err("url>>>"+url);
            DraretixLogger.err("json>>>"+jsonObject);

            DraretixLogger.err("result>>>>"+result.getStatusLine().getStatusCode());


            if(result.getStatusLine().getStatusCode()==AppConstant.STATUS_OK)
                result1= "ok";
        }
        catch(Exception e){
            if(MainActivity.dialog.isShowing()){

                ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
                toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);

                MainActivity.dialog.dismiss();
            }

            DraretixLogger.err("ERROR>>>>>"+e.toString());
            // onPostExecute then receives null and calls saveData again, which rewrites the same
            // file because fileName is fixed per task.
            saveData();

        }
        return result1;
    }

    private void saveData(){

        if(MainActivity.dialog.isShowing())
            MainActivity.dialog.dismiss();

        // On check-out the stored record is dropped even on failure, since the file now holds it.
        if(MainActivity.lastButtonClicked.equalsIgnoreCase("Check-out"))
            SafeApplication.editor.putString("data","").commit();

        DraretixLogger.err("save data called");

        try{

            String filePath= Environment.getExternalStorageDirectory() +"/G4S/";
            File file=new File(filePath);

            if(!file.exists()){
                // mkdir creates only the last directory level.
                file.mkdir();
            }

            filePath= Environment.getExternalStorageDirectory() +"/G4S/"+ fileName;
            File file1=new File(filePath);

            if(!file1.exists()){
                file1.createNewFile();
            }
            // Opening the stream truncates the file, so a repeated save replaces its content
            // rather than appending.
            FileOutputStream fos=new FileOutputStream(file1);
            String data=jsonObject.toString();
            fos.write(data.getBytes());
            fos.flush();
            fos.close();
        }
        catch (Exception e)
        {
            DraretixLogger.err(e);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        // The alert tone plays on every completion, whether the post succeeded or failed.
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);

        if(MainActivity.dialog.isShowing())
            MainActivity.dialog.dismiss();

        try{
            if(s!=null){

                Toast.makeText(context, "Status Change Posted", Toast.LENGTH_LONG).show();

                // After a check-in, "data" is left in place so stopScan can later reuse it as the
                // check-out record.
                if(MainActivity.lastButtonClicked.equalsIgnoreCase("Check-out")){
                    SafeApplication.editor.putString("data","").commit();
                }
                else{

                    if(jsonObject.getString("mac_address").equalsIgnoreCase("na")){
                    }

                }

            }
            else{

                saveData();

            }

            if(MainActivity.dialog.isShowing())
                MainActivity.dialog.dismiss();
        }
        catch(Exception e){

            DraretixLogger.err("error>>"+e);

                // Any error while handling the result also falls back to saving the record to a
                // file.
                saveData();
                if(MainActivity.dialog.isShowing()){

                    ToneGenerator toneG1 = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
                    toneG1.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);

                    MainActivity.dialog.dismiss();

                }

        }
    }
}
