package com.draretix.g4s;

/**
 * Used to provide constants data.
 */
public class Constants {

    public static final long SPLASH_TIME_OUT = 10000L;

    // Common key words
    public static final String KEY_DATA = "data";
    public static final String KEY_MAP = "Map";
    public static final String KEY_TOURIST_LIST = "Tourist List";
    public static final String DEVICE_DETAILS = "device_details";
    // For Map zoom
    public static final float MAP_ZOOM_SIZE = 7;
    // Constants for intent  check in /check out
    public static final String KET_START = "Check-in";
    public static final String KET_STOP = "Check-out";
    public static final String KET_NO_DEVICE_FOUND = "Check-in without locator";
    public static final String KET_CHECK_OUT_NO_DEVICE_FOUND = "Check-out without locator";
}
