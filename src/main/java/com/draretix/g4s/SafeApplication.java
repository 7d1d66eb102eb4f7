/*
 * Sets up shared preferences and registers a custom beacon parser with AltBeacon's BeaconManager
 * when the app starts, then runs a scan session whenever startScan is called. For each
 * advertisement the scanner delivers, the parser's fromScanData compares the sender's address and
 * signal strength against the static list of known nodes. On a match it writes a check-in or
 * check-out JSON record under the preference key "data", signals MainActivity and broadcasts
 * BEACON_FOUND. stopScan ends the session and posts either that stored record with a fresh
 * location, or records built from nodes whose MAC is "na", through
 * UpdateTranscationDetailsAsyncTask. The classes share state through static fields (list,
 * sharedPreferences, editor, isLocatorFound) and through MainActivity's lastButtonClicked and
 * data.
 */
package com.draretix.g4s;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import com.draretix.g4s.Log.DraretixLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;
import org.json.JSONArray;
import org.json.JSONObject;

public class SafeApplication extends Application implements BootstrapNotifier
{
	/**
	 * Scan timings in milliseconds as BeaconManager expects them: a 10000 ms scan followed by a
	 * 500 ms pause, applied to both foreground and background scanning in startScan.
	 */
	public static  long SCAN_PERIOD=10000;
	public static  long SCAN_BETWEEN_PERIOD=500;
	

	public static Context context;
	/**
	 * Filled lazily by stopScan from the "device_details" preference when it is empty.
	 */
	public static ArrayList<DeviceDetails> deviceDetailsArrayList;
	public static ArrayList<DeviceDetails> searchDeviceDetailsArrayList;
	public static Toast viewToast;
	public static int position;
	/**
	 * Nodes the parser matches against; parseData appends to it, and the parser clears it after
	 * the first match, so later advertisements match nothing until it is refilled.
	 */
	public static ArrayList<DeviceDetails> list = new ArrayList<DeviceDetails>();

	public static SharedPreferences sharedPreferences;
	public static SharedPreferences.Editor editor;
	/**
	 * Reset by startScan, set by the parser on a match, and read by stopScan to mark the posted
	 * record with "locator" false when no node was seen.
	 */
	static boolean isLocatorFound=false;


	/**
	 * Single shared parser whose fromScanData is invoked by the beacon library for each scanned
	 * advertisement.
	 */
	public static class DraretixBeaconParser extends BeaconParser
	{

		public static  final String TAG="SearchBeaconParser";

		public static DraretixBeaconParser draretixBeaconParser=null;
		Context context;
		/** Constructor
		 *
		 */
		protected DraretixBeaconParser(Context context) {
			DraretixLogger.err("DraretixBeaconParser");
			// Protected BeaconParser field listing the manufacturer codes used for
			// hardware-assisted scan filtering.
			mHardwareAssistManufacturers=new int[] { 0x0118 };
			// AltBeacon layout syntax: bytes 2-3 must match the given value, three identifiers sit
			// at bytes 4-19 (16 bytes), 20-21 and 22-23, the power byte is 24 and one data byte is
			// 25.
			setBeaconLayout("m:2-3=beac,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25");
			this.context=context;

            // Requires the static context to be set already; onCreate assigns it before calling
            // getInstance.
            gpsTracker=new GPSTracker(getAppContext());

		}

		/**
		 * Lazily creates the instance under a lock; the context argument is used only on the first
		 * call.
		 */
		public static synchronized DraretixBeaconParser getInstance(Context context)
		{
			if(draretixBeaconParser==null)
				draretixBeaconParser=new DraretixBeaconParser(context);

			return draretixBeaconParser;
		}
		@Override
		public Beacon fromScanData(final byte[] scanData, final int rssi, final BluetoothDevice device, final long timestampMs) {
			// Locking on the parser keeps concurrent scan callbacks from interleaving on
			// deviceAddress, list and isDataAvailable.
			synchronized (this)
			{

                // A new DraretixBeacon is returned for every advertisement, matched or not; none
                // of the scan bytes are parsed into it here.
                Beacon beacon=new DraretixBeacon();
                deviceAddress=device.getAddress();

                DraretixLogger.err("device found>>>"+deviceAddress+"   rssi>>>"+rssi+"    list size>>>"+list.size());

                if(list.size()>0) {
                    for (int i = 0; i < list.size(); i++) {

                        String listValue = list.get(i).getMacId().trim();
                        int rssiValue=list.get(i).getRssiValue();

                            // Matching needs a case-insensitive MAC match and a signal strictly
                            // stronger than the node's threshold: with a threshold of -70, a
                            // reading of -65 matches and -70 does not.
                            if (listValue != null && rssi>rssiValue && listValue.equalsIgnoreCase(deviceAddress.trim())) {
                                isLocatorFound=true;
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm");
                                JSONObject jsonObject = new JSONObject();
                                try {

                                    // A check-in record is built entirely from the matched node;
                                    // id and timestamp both hold the current epoch seconds.
                                    if (MainActivity.lastButtonClicked.equalsIgnoreCase("Check-in")) {
                                        jsonObject.put("asset_name", list.get(i).getAssetName());
                                        jsonObject.put("client", sharedPreferences.getString("client_key", null));
                                        jsonObject.put("latitude", gpsTracker.getLocation().getLatitude());
                                        jsonObject.put("longitude", gpsTracker.getLocation().getLongitude());
                                        jsonObject.put("device_type", list.get(i).getDeviceType());
                                        jsonObject.put("user_name", sharedPreferences.getString("user_name", null));
                                        jsonObject.put("device_no", list.get(i).getDeviceNo());
                                        jsonObject.put("node_no", list.get(i).getNodeNo());
                                        jsonObject.put("device_key", list.get(i).getDeviceKey());
                                        jsonObject.put("address", list.get(i).getAddress());
                                        jsonObject.put("timestamp", System.currentTimeMillis() / 1000);
                                        jsonObject.put("id", System.currentTimeMillis() / 1000);
                                        jsonObject.put("mac_address",list.get(i).getMacId());
                                        jsonObject.put("action","Check-in");
                                        jsonObject.put("locator",true);
                                        editor.putString("data",String.valueOf(jsonObject)).commit();
                                    } else {

                                        // A check-out reuses MainActivity.data as the base record
                                        // and overwrites only location, action, timestamp and
                                        // locator.
                                        JSONObject jsonObject1=new JSONObject(MainActivity.data);
                                        GPSTracker gpsTracker=new GPSTracker(getAppContext());

                                        jsonObject1.put("latitude",gpsTracker.getLatitude());
                                        jsonObject1.put("longitude",gpsTracker.getLongitude());
                                        jsonObject1.put("action","Check-out");
                                        jsonObject1.put("timestamp", System.currentTimeMillis() / 1000);
                                        jsonObject1.put("locator",true);
                                        editor.putString("data", String.valueOf(jsonObject1)).commit();

                                    }
                                    // Set only after the record is written, and never reset in
                                    // this class, so it stays true for the parser's lifetime.
                                    isDataAvailable = true;


                                    // Message 1 tells MainActivity's handler that a record is
                                    // ready.
                                    MainActivity.myHandler.sendEmptyMessage(1);

                                    // Clearing the list stops any further matches in this scan
                                    // session.
                                    list.clear();
                                } catch (Exception e) {
                                    DraretixLogger.err("Error :" + e);
                                }
                                // The broadcast sits outside the try, so it goes out even if
                                // building the record threw.
                                Intent intent = new Intent("BEACON_FOUND");
                                context.sendBroadcast(intent);

                                break;
                            }
                    }
                }
			    // Before the first successful match, every advertisement clears the stored record;
			    // after one, non-matching advertisements leave it in place.
			    if(!isDataAvailable)
                    editor.putString("data", "").commit();

				return beacon;

				}


			}

		GPSTracker gpsTracker;
		String deviceAddress;
		boolean isDataAvailable=false;
    }


	@Override
	public void onCreate()
	{
		super.onCreate();

		// Stored statically so getAppContext and the parser can reach it; it stays null until this
		// point.
		context=getApplicationContext();

		DraretixLogger.debug("Application class on create is called");


		// One preferences file and one editor are shared by both classes; commit writes
		// synchronously.
		sharedPreferences=getSharedPreferences("LoginPref",Context.MODE_PRIVATE);
		editor=sharedPreferences.edit();

		deviceDetailsArrayList=new ArrayList<>();
		list=new ArrayList<DeviceDetails>();

		mBeaconManager = BeaconManager.getInstanceForApplication(this);
		// The parser is registered before any scan starts, so every scan callback goes through
		// fromScanData.
		mBeaconManager.getBeaconParsers().add(DraretixBeaconParser.getInstance(context));
		// Only the first identifier is fixed; the null second and third identifiers match any
		// value.
		allBeaconsRegion = new Region("DraretixS7", Identifier.parse("e2c56db5-dffb-48d2-b060-d0f5a71096e0"), null, null);

	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static Context getAppContext() {
		DraretixLogger.begin();
		DraretixLogger.end();
		return context;
	}

	private BeaconManager mBeaconManager;
	private Region allBeaconsRegion;
	private RegionBootstrap regionBootstrap;



	/**
	 * Start scan for the devices corresponding to node data.
	 */
	public void startScan()
	{
		try
		{
			// Stopping first disables any earlier session and posts its pending record before a
			// new session starts.
			stopScan();

			DraretixLogger.err("scan start");
			isLocatorFound=false;
			// Creating the bootstrap starts region monitoring with this class as notifier;
			// matching happens in the parser, not in the region callbacks.
			regionBootstrap = new RegionBootstrap(this, allBeaconsRegion);

			mBeaconManager.setBackgroundScanPeriod(SCAN_PERIOD);
			mBeaconManager.setBackgroundBetweenScanPeriod(SCAN_BETWEEN_PERIOD);

			mBeaconManager.setForegroundScanPeriod(SCAN_PERIOD);
			mBeaconManager.setForegroundBetweenScanPeriod(SCAN_BETWEEN_PERIOD);

		}
		catch(Exception e)
		{
			DraretixLogger.err("Error>>>"+e);
		}
	}

	/**
	 * Stop the scan.
	 */
	public void stopScan()
	{
		try
		{
			GPSTracker gpsTracker = new GPSTracker(getAppContext());
			// Does nothing when no session is active, so repeated calls post nothing more.
			if(regionBootstrap != null)
			{
				DraretixLogger.err("stop scanning");
				DraretixLogger.err("data>>>>"+deviceDetailsArrayList.size());

				// parseData also appends the parsed nodes to list, so this reload refills the
				// parser's candidates.
				if(deviceDetailsArrayList.size()<=0)
					deviceDetailsArrayList=parseData(sharedPreferences.getString("device_details",null));

				regionBootstrap.disable();
				regionBootstrap = null;
				// A stored record from the parser takes priority: it gets a fresh location,
				// locator false if nothing matched, an action taken from lastButtonClicked, and a
				// new timestamp.
				if(!sharedPreferences.getString("data","").isEmpty() && sharedPreferences.getString("data","")!=null
						&& sharedPreferences.getString("data","").length()>0){
                    JSONObject jsonObject=new JSONObject(sharedPreferences.getString("data",""));

                    jsonObject.put("latitude",gpsTracker.getLocation().getLatitude());
                    jsonObject.put("longitude",gpsTracker.getLocation().getLongitude());
					if(!isLocatorFound){

                        jsonObject.put("locator",false);
                    }
					if(MainActivity.lastButtonClicked.equalsIgnoreCase("Check-in")){
                        jsonObject.put("action","Check-in");
                    }
					else{
						// Every non-check-in path sets the action to Check-out; getString throws
						// if mac_address is absent, in which case the outer catch logs it and
						// nothing is posted.
						if(jsonObject.getString("mac_address").equalsIgnoreCase("na")){
                            if(!isLocatorFound){
                                jsonObject.put("action","Check-out");
                            }
							else{
                                jsonObject.put("action","Check-out");
                            }
						}
						else
						{
							jsonObject.put("action","Check-out");
						}

					}

                    jsonObject.put("timestamp",System.currentTimeMillis()/1000);

                    UpdateTranscationDetailsAsyncTask updateTranscationDetailsAsyncTask=new UpdateTranscationDetailsAsyncTask(MainActivity.context,jsonObject);
                    // The thread pool executor lets several posts run in parallel instead of one
                    // after another.
                    updateTranscationDetailsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				{
                    // With no stored record, each node whose MAC is "na" (any case) gets its own
                    // record; each commit overwrites "data", so only the last record remains
                    // stored.
                    for(int i=0;i<deviceDetailsArrayList.size();i++) {
                        if(deviceDetailsArrayList.get(i).getMacId().equalsIgnoreCase("na")){

                            JSONObject jsonObject=new JSONObject();
                            jsonObject.put("asset_name", deviceDetailsArrayList.get(i).getAssetName());
                            jsonObject.put("client", sharedPreferences.getString("client_key", null));
                            jsonObject.put("latitude", gpsTracker.getLocation().getLatitude());
                            jsonObject.put("longitude", gpsTracker.getLocation().getLongitude());
                            jsonObject.put("device_type", deviceDetailsArrayList.get(i).getDeviceType());
                            jsonObject.put("user_name", sharedPreferences.getString("user_name", null));
                            jsonObject.put("device_no", deviceDetailsArrayList.get(i).getDeviceNo());
                            jsonObject.put("node_no", deviceDetailsArrayList.get(i).getNodeNo());
                            jsonObject.put("device_key", deviceDetailsArrayList.get(i).getDeviceKey());
                            jsonObject.put("timestamp",System.currentTimeMillis()/1000);
                            jsonObject.put("mac_address",deviceDetailsArrayList.get(i).getMacId());
                            jsonObject.put("address",deviceDetailsArrayList.get(i).getAddress());
                            if(MainActivity.lastButtonClicked.equalsIgnoreCase("Check-in")){
                                jsonObject.put("action","Check-in");
                            }
                            else{
                                jsonObject.put("action","Check-out");
                            }

                            jsonObject.put("id", System.currentTimeMillis() / 1000);
                            jsonObject.put("locator",false);
                            DraretixLogger.err("json>>>>>" + jsonObject);

                            editor.putString("data", String.valueOf(jsonObject)).commit();

                            UpdateTranscationDetailsAsyncTask updateTranscationDetailsAsyncTask=new UpdateTranscationDetailsAsyncTask(MainActivity.context,jsonObject);
                            updateTranscationDetailsAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }
                    }
				}
			}
		}
		catch(Exception e)
		{
			DraretixLogger.err("Error>>"+e);
		}
	}
	/**
	 * Flattens a JSON array of devices into one DeviceDetails per node, copying the device-level
	 * number, key and type into each; for example, devices with 3 nodes and no node_data yield 3
	 * entries.
	 */
	public static ArrayList<DeviceDetails> parseData(String result){

		ArrayList<DeviceDetails> deviceDetailsArrayList=new ArrayList<DeviceDetails>();
		try{
			JSONArray jsonArray=new JSONArray(result);
			DraretixLogger.err("json array>>>"+jsonArray);

			for(int j=0;j<jsonArray.length();j++){
				JSONObject jsonObject=jsonArray.getJSONObject(j);
				String deviceNo=jsonObject.getString("device_no");

				String deviceKey=jsonObject.getString("device_key");
				String deviceType=jsonObject.getString("device_type");

				if(jsonObject.has("node_data")) {
					// node_data is read as a string and reparsed, which accepts either a nested
					// array or a string holding one.
					JSONArray jsonArray1 = new JSONArray(jsonObject.getString("node_data"));

					for (int i = 0; i < jsonArray1.length(); i++) {

						JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
						String address = jsonObject1.getString("zone");
						String nodeNo = jsonObject1.getString("node_no");
						String assetName = jsonObject1.getString("asset_name");
						String macId = jsonObject1.getString("mac_address");
						int rssi = jsonObject1.getInt("rssi");
						DeviceDetails deviceDetails = new DeviceDetails();
						deviceDetails.setAssetName(assetName);
						deviceDetails.setNodeNo(nodeNo);
						deviceDetails.setMacId(macId);
						deviceDetails.setAddress(address);
						deviceDetails.setRssiValue(rssi);
						deviceDetails.setDeviceNo(deviceNo);
						deviceDetails.setDeviceKey(deviceKey);
						deviceDetails.setDeviceType(deviceType);
						deviceDetailsArrayList.add(deviceDetails);

					}
				}
			}
			DraretixLogger.err("list size>>>"+deviceDetailsArrayList.size());
			// Appends rather than replaces, so calling this twice adds the same nodes again; after
			// a parse error, entries already built are returned but none are appended.
			list.addAll(deviceDetailsArrayList);

		}
		catch(Exception e){
			DraretixLogger.err("Error>>>"+e.toString());

		}

		return deviceDetailsArrayList;
	}

    /**
     * Region callbacks are left empty; scan results reach the app only through the parser.
     */
    @Override
    public void didEnterRegion(Region region) {

    }

    @Override
    public void didExitRegion(Region region) {

    }
    @Override
    public void didDetermineStateForRegion(int i, Region region) {

    }

}
