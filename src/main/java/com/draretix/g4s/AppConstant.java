/*
 * Collects shared values for the app: server and storage base URLs, HTTP header names and
 * timeouts, preference names and keys, Bluetooth connection states and handler message codes, node
 * and fragment type strings, server error codes and user-facing messages. As interface fields,
 * each is implicitly public, static and final. The primitive and String constants are copied into
 * every class that reads them, so changing one means rebuilding those classes. BackgroundService
 * and GetDeviceDetailsAsyncTask compare HTTP status codes against STATUS_OK. The only values not
 * written as plain literals are the parsed UUID and the URLAWS alias.
 */
package com.draretix.g4s;

import java.util.UUID;

/***
 * to declare all contants
 */
@SuppressWarnings("ALL")
public interface AppConstant {
    public static final String GOOGLE_PROJECT_ID = "YOUR_GCM_SENDER_ID";
    public static final String PRODUCTION_URL = "http://aws.vendor.example/services";
    public static final String STAGING_URL = "http://aws2.vendor.example/services";
    /**
     * Callers compare status codes for equality with this value, so other 2xx codes such as 201 or
     * 204 do not count as success.
     */
    public static final int STATUS_OK = 200;
    public static final String FILE_EXT = ".txt";
    public static final String VIDEO_EXT = ".mp4";
    public static final String IMAGE_EXT = ".jpg";
    public static final String IMAGE = "image";
    public static final String ADMIN_EXT = "@dm1n";
    public static final String PRODUCTION_URLAWS = "https://s3-us-west-2.amazonaws.com/vendor-production/";
    public static final String STAGING_URLAWS = "https://s3-us-west-2.amazonaws.com/vendor-free/";
    /**
     * Selects which bucket base URL the app uses; pointing it at STAGING_URLAWS instead changes
     * every reader at once after a rebuild.
     */
    public static final String URLAWS = PRODUCTION_URLAWS;
    public static final String SNACKBAR = "toast";
    public static final String URL_PHN_NO = "http://203.0.113.4:8888/AxUI/services/device/getPhoneNumber";

    public static final String PREFER_NAME_ADMIN = "AdminPref";
    public static final String PREFER_NAME_MAP = "MapPref";
    public static final String PREF_NAME = "LoginPref";
    public static final String PREF_FILE_ALARM = "alarm_pref";
    public static final String PREF_FILE_INVENTORY = "Inventory";

    /**
     * Parsed when the interface is first initialized; UUID.fromString throws
     * IllegalArgumentException on a malformed string, which would surface as an initialization
     * error on first access to this field, whereas reading a compile-time constant here does not
     * trigger initialization.
     */
    public static final UUID myUUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    public static final int REQUEST_ENABLE_BT = 1;
    /**
     * Shares value 1 with REQUEST_ENABLE_BT, so the two cannot both be case labels in one switch,
     * and code that receives both must tell them apart some other way.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    /**
     * The five connection states hold distinct values 0 to 4, so each can be its own case label in
     * a switch on the current state.
     */
    public static final int STATE_NONE = 0;       // we're doing nothing
    public static final int STATE_ERROR = 1;
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a remote device
    public static final int STATE_PAIRED = 4;
    // Handler message types
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_SNACKBAR = 4;
    public static final int MESSAGE_TOAST = 5;
    /**
     * Shares value 4 with MESSAGE_SNACKBAR, so a handler switching on the message type cannot list
     * both as case labels and reaches the same branch for either.
     */
    public static final int MESSAGE_DEVICE_OBJECT = 4;
    public static final String CLIENT_NAME = "Client Name";
    public static final String CLIENT_GROUP_NAME = "client group name";
    public static final String DEVICE_KEY = "device_key";
    public static final String DEVICE_TYPE = "device_type";
    public static final String DEF_NODE_NO = "DEF";

    // Server error codes
    public static final int ERR_PWD_VALIDATION = 400;
    public static final int ERR_CD_INVALID_USER_NAME = 401;
    /**
     * Several error names share one status value (401 here with ERR_CD_INVALID_USER_NAME, and 404
     * and 500 below). A received status therefore maps back to more than one name, and only one of
     * them can be a case label in a switch.
     */
    public static final int ERR_CD_USER_UNAUTHORIZED = 401;
    public static final int ERR_CD_USER_NOT_FOUND = 404;
    public static final int ERR_CD_MOBILE_NO_NOT_REGISTER = 404;
    public static final int ERR_CD_USER_MISSING_JSON_VALUE = 406;
    public static final int ERR_CD_INTERNAL_SERVER_ERROR = 500;
    public static final int ERR_CD_INVALID_PWD = 500;
    public static final int ERR_CD_UNABLE_TO_SEND_MSG = 503;
    public static final String NODE_NO = "node_no";
    public static final String ON_TIME = "on_time";
    public static final String RATE = "rate";
    public static final String MAC_ID = "mac_id";
    public static final String RSSI_VALUE = "rssi_value";
    public static final String NODE_DATA = "node_data";

    public static final String DEVICE_OBJECT = "device_name";
    public static final String NODE_PREF_FILE_NAME = "node_prefs";
    public static final String PREF_FILE_NAME = "shared_prefs";

    public static final String NODE_TYPE_BLUETOOTH_LOCAL = "actuator_local";

    //Node Type
    public static final String NODE_TYPE_LIGHT = "light";
    public static final String NODE_TYPE_COUNTER = "counter";
    public static final String NODE_TYPE_MOTION = "motion";
    /**
     * This is the only node type written in upper case, so an equals check against lower-case
     * sensor input fails, while equalsIgnoreCase matches.
     */
    public static final String NODE_TYPE_SENSOR = "SENSOR";
    /**
     * Locker nodes pair with FRAGMENT_SECURE, whose string is secure, so the node type and
     * fragment name are not interchangeable for this type.
     */
    public static final String NODE_TYPE_SECURE = "locker";
    public static final String NODE_TYPE_BILLBOARD = "billboard";
    public static final String NODE_TYPE_ACTUATOR = "actuator";

    // Classes name for fragment
    public static final String FRAGMENT_COUNTER = "counter";
    public static final String FRAGMENT_MOTION = "motion";
    public static final String FRAGMENT_LIGHT = "light";
    public static final String FRAGMENT_SENSOR = "sensor";
    public static final String FRAGMENT_SECURE = "secure";
    /**
     * Billboard nodes map to the string Status here, not to billboard as in NODE_TYPE_BILLBOARD.
     */
    public static final String FRAGMENT_BILLBOARD = "Status";

    //FRAGMENT
    public static final String FRAGMENT_BLUETOOTH_LOCAL = "actuator_local";

    public static final String PASSWORD = "password";

    //URL TYPE
    public static final String URL_TYPE = "Content-Type";
    /**
     * This header value pairs with the Content-Type name in URL_TYPE to mark request bodies as
     * JSON.
     */
    public static final String URL_APPLICATION_TYPE = "application/json";
    public static final String URL_REQUEST_METHOD = "POST";
    public static final String URL_GOOGLE = "https://www.google.co.in";
    public static final int TIME_STAMP = 1000;
    public static final int HTTP_CONNECT_TIMEOUT = 30000; //  30 seconds
    public static final int URL_CONNECT_TIMEOUT = 10000; //  10 seconds
    public static final int URL_READ_TIMEOUT = 10000; //  10 seconds
    public static final int ENCODE_URL_CONNECT_TIMEOUT = 10000; //  10 seconds
    // PubNub channels
    public static final String PUBNUB_PUBLISH_CHANNEL = "ax_paint_vendor";
    public static final String PUBNUB_SUBSCRIBE_CHANNEL = "ax_paint_vendor_response";
    public static final String URL_DRARETIX_SECURE_SAFE_HELP = "http://www.vendor.example/SecureSafeHelp.php";

    //Bluetooth command for actuator
    public static final String BLUETOOTH_CONNECT = "Connect";
    public static final String BLUETOOTH_START = "Start";
    public static final String BLUETOOTH_END = "End";
    public static final String BLUETOOTH_GENERATE_INVOICE = "Invoice";
    public static final String EXTRA_DEVICE = "EXTRA_DEVICE";

    public static final String RINGTONE = "ringtone";
    public static final String IS_USER_LOGIN = "IsUserLoggedIn";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_CLIENTKEY = "clientKey";
    public static final String REG_ID = "regId";
    public static final String IS_REG_SERVER = "isRegisteredOnServer";
    /**
     * These codes are Strings, not ints, so they must be compared with equals against Strings;
     * ON.equals(1) with an Integer argument is false.
     */
    public static final String ON = "1";
    public static final String OFF = "2";
    public static final String STATUS = "3";
    public static final int TIME_DIALOG_ID = 1000;
    public static final int MAX_LIMIT_FOR_ALARM = 8;
    public static final String KEY_VIBRATE = "vibrate";

    // Swipe gesture thresholds
    public static final int SWIPE_MIN_DISTANCE = 10;
    public static final int SWIPE_MAX_OFF_PATH = 250;
    public static final int SWIPE_THRESHOLD = 100;
    public static final int SWIPE_THRESHOLD_VELOCITY = 250;

    // Time
    public static final int THREAD_SLEEP_TIME = 2000;
    public static final String NODE_TYPE = "node_type";

    public static final int CONNECTION_TIME_OUT = 2000;
    //Buffer time in milli second
    public static final int BACKOFF_MILLI_SECONDS = 2000;
    public static final String TITLE_CHANGE_ASSET_NAME = "Change Asset Name";
    // SnakBar Message
    public static final String MSG_INTERNET_NOT_AVAILABLE = "No Internet Connection";

    // bluetooth
    public static final int ACTION_ACL_CONNECTED = 5;
    public static final int ACTION_DISCOVERY_FINISHED = 6;
    public static final int ACTION_ACL_DISCONNECT_REQUESTED = 7;
    public static final int ACTION_ACL_DISCONNECTED = 8;
    public static final int MAX_ATTEMPTS = 5;
    public static final String JSON_ARRAY = "json array";
    public static final String JSON_OBJECT = "json object";
    public static final boolean FALSE = false;
    public static final String BALANCE_WARNING = "balance_warning";
    public static final String BALANCE_ERROR = "balance_error";
    public static final String MSG_MOBILE_NO_NOT_REGISTER = "Mobile Number not registered with this User";
    public static final String MSG_SOME_ERROR_OCCUR = "Some Error Occured Please Try Again!!";
    public static final String MSG_USER_NAME_NOT_VALID = "User Name is not valid";
    //    Message
    public static final String MSG_PROBLEM_WITH_SERVER = "Some Problem with Server!! Please try again after sometime..";
    /**
     * Holds the same text as MSG_INTERNET_NOT_AVAILABLE, but the two are separate constants, so
     * editing one leaves the other unchanged.
     */
    public static final String MSG_INTERNET_CONNECTION_ERROR = "No Internet Connection";
    public static final String MSG_IMAGE_NOT_AVAILABLE = "Image might not be available because of internet connectivity issue. Please Refresh";
    public static final String MSG_INTERNET_PROBLEM = "Internet problem..Please try again";
    public static final String MSG_PLEASE_TRY_AGAIN = "Please try again!!";
    public static final String MSG_SENT_PASSWORD = "Password will be sent to your Mobile Number ";
    public static final String MSG_USER_NAME_OR_PASSWORD_NOT_VALID = "Invalid user name or password";
    public static final String MUTE_ALARM = "Mute Alarm";
    public static final String UNMUTE_ALARM = "Unmute Alarm";
    public static final String MSG_PLEASE_CONNECT_PROPER_INTERNET = "Please check your internet connection or try again laterfor proper operation";

    /**
     * These word forms of on and off are separate from the numeric strings ON and OFF;
     * "on".equals(ON) is false.
     */
    public static final String STATUS_ON = "on";
    public static final String STATUS_OFF = "off";

    public static final String MSG_NO_SCHEDULE_AVAILABLE = "no schedule available";
    public static final String TITLE_INFO = "Info";
    public static final String MSG_NO_DATA_FOUND = "No data found";
    public static final String MSG_PLEASE_CONNECT_INTERNET = "Please check your internet connection or try again later";
    public static final String MSG_SERVER_NOT_CONNECTED = "Cannot connect to Server";

    public static final String TITLE_CONFIRM = "Confirm";
    public static final String MSG_LOADING = "Loading...";
    public static final String LOGOUT_FAILED = "Logout Failed";
    public static final String LOGOUT = "Logged out";
    public static final String MSG_PLEASE_WAIT = "Please Wait";
    public static final String MSG_PHONE_NO_NOT_FOUND = "No phone number found for this device";
    public static final String MSG_UNABLE_TO_SENT_PASSWORD = "Unable to send SMSPlease try again!!";
    /**
     * These messages end in a colon, a hyphen or, for MSG_FAILED_TO_UPDATE and MSG_SENT_PASSWORD,
     * a space, so text joined with + follows the punctuation directly, as in MSG_SET_IP + an
     * address string.
     */
    public static final String MSG_SET_IP = "DraretixS7 ip:";
    public static final String MSG_REBOOT = "DraretixS7 Reboot-";
    public static final String MSG_WIFI_ON = "DraretixS7 wifi on";
    public static final String MSG_WIFI_OFF = "DraretixS7 wifi off";
    public static final String MSG_HEARTBEAT_MUTE = "Heartbeat is Muted";
    public static final String MSG_HEARTBEAT_UNMUTE = "Heartbeat is unmuted";
    public static final String MSG_FAILED_TO_UPDATE = "Failed to update ";

}
