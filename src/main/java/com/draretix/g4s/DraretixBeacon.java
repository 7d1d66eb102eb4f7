package com.draretix.g4s;

import org.altbeacon.beacon.Beacon;

/**
 * The beacon that SafeApplication.DraretixBeaconParser returns for each scan.
 */
public class DraretixBeacon extends Beacon {
}
