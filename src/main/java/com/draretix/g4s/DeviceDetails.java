/*
 * Holds one node of a client's device as a mutable bean. It has plain getters and setters with no
 * checks, so every String field stays null until its setter runs.
 */
package com.draretix.g4s;

/**
 * One node of a device of the client, as parsed from the device list.
 */
public class DeviceDetails {
    private String assetName;
    private String nodeNo;
    private String macId;
    private String address;
    /**
     * Being an int, a node whose value is never set reads as 0, as the nodes with MAC "na" do in
     * MainActivityTest.
     */
    private int rssiValue;
    private String deviceNo;
    private String deviceKey;
    private String deviceType;

    public String getAssetName() {
        return assetName;
    }

    public void setAssetName(String assetName) {
        this.assetName = assetName;
    }

    public String getNodeNo() {
        return nodeNo;
    }

    public void setNodeNo(String nodeNo) {
        this.nodeNo = nodeNo;
    }

    public String getMacId() {
        return macId;
    }

    public void setMacId(String macId) {
        this.macId = macId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRssiValue() {
        return rssiValue;
    }

    public void setRssiValue(int rssiValue) {
        this.rssiValue = rssiValue;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
