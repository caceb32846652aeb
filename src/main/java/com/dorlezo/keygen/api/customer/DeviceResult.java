/*
 * Describes one device attached to a customer, read by Gson from each element of the device array:
 * identity (IMEIs, serial, model), policy and lock settings, last known location, SIM details, and
 * the states of several device features. Every value is a String with a getter and no setter, so a
 * parsed instance is read-only through its public methods. Serializable lets it travel inside its
 * enclosing CustomerResult.
 */
package com.dorlezo.keygen.api.customer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeviceResult implements Serializable {
    public String getSim_date() {
        return sim_date;
    }

    /**
     * sim_track_offline and call_status are declared ahead of the rest. Gson matches by the
     * annotated key, not by declaration order.
     */
    @SerializedName("sim_track_offline")
    private String sim_track_offline;

    @SerializedName("call_status")
    private String call_status;

    /**
     * Read from the device object's own id key, separate from the id of the enclosing customer
     * record.
     */
    @SerializedName("id")
    private String id;

    public String getSimTrack() {
        return simTrack;
    }

    public String getSim_track_offline() {
        return sim_track_offline;
    }

    public String getCall_status() {
        return call_status;
    }

    public String getId() {
        return id;
    }

    public String getBrand() {
        return brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    /**
     * Slots here are keyed imei_slot1 and imei_slot2, while CustomerResult keys its copies
     * imei_slot and imei_slot2. Code comparing the two must map the names.
     */
    public String getImei_slot1() {
        return imei_slot1;
    }

    public String getImei_slot2() {
        return imei_slot2;
    }

    public String getSerial_number() {
        return serial_number;
    }

    public String getModel() {
        return model;
    }

    public String getPolicy_name() {
        return policy_name;
    }

    public String getCreate_datetime() {
        return create_datetime;
    }

    public String getPin() {
        return pin;
    }

    public String getApp_lock() {
        return app_lock;
    }

    /**
     * Latitude and longitude arrive as strings and need parsing before any numeric use. A missing
     * key leaves null, so check for it before parsing.
     */
    public String getLocation_lat() {
        return location_lat;
    }

    public String getLocation_lng() {
        return location_lng;
    }

    public String getLocation_date() {
        return location_date;
    }

    public String getSim_provider1() {
        return sim_provider1;
    }

    public String getSim_number1() {
        return sim_number1;
    }

    public String getSim_provider2() {
        return sim_provider2;
    }

    public String getSim_number2() {
        return sim_number2;
    }

    public String getOs() {
        return os;
    }

    public String getDebug_status() {
        return debug_status;
    }

    public String getWallpaper_status() {
        return wallpaper_status;
    }

    public String getCamera_status() {
        return camera_status;
    }

    public String getLock_status() {
        return lock_status;
    }

    public String getTrack() {
        return track;
    }

    public String getInstall_type() {
        return install_type;
    }

    public String getBluetooth_status() {
        return bluetooth_status;
    }

    /**
     * The getter and the JSON key both use the spelling accessibilty_status. The annotation must
     * keep that exact key for the value to load.
     */
    public String getAccessibilty_status() {
        return accessibilty_status;
    }

    public String getWifi_status() {
        return wifi_status;
    }

    public String getAirplane_status() {
        return airplane_status;
    }

    @SerializedName("brand")
    private String brand;
    @SerializedName("manufacturer")
    private String manufacturer;
    @SerializedName("imei_slot1")
    private String imei_slot1;
    @SerializedName("imei_slot2")
    private String imei_slot2;
    @SerializedName("serial_number")
    private String serial_number;
    @SerializedName("model")
    private String model;
    @SerializedName("policy_name")
    private String policy_name;
    @SerializedName("create_datetime")
    private String create_datetime;
    @SerializedName("pin")
    private String pin;
    @SerializedName("app_lock")
    private String app_lock;
    @SerializedName("location_lat")
    private String location_lat;
    @SerializedName("location_lng")
    private String location_lng;
    @SerializedName("location_date")
    private String location_date;
    @SerializedName("sim_provider1")
    private String sim_provider1;
    /**
     * The Java name simTrack differs from the key sim_track. Only the annotation ties them, so
     * getSimTrack returns the sim_track value.
     */
    @SerializedName("sim_track")
    private String simTrack;

    @SerializedName("sim_date")
    private String sim_date;

    @SerializedName("sim_number1")
    private String sim_number1;
    @SerializedName("sim_provider2")
    private String sim_provider2;
    @SerializedName("sim_number2")
    private String sim_number2;
    @SerializedName("os")
    private String os;
    /**
     * Status fields hold whatever text the server sends. The class checks no allowed values.
     */
    @SerializedName("debug_status")
    private String debug_status;
    @SerializedName("wallpaper_status")
    private String wallpaper_status;
    @SerializedName("camera_status")
    private String camera_status;
    @SerializedName("lock_status")
    private String lock_status;
    @SerializedName("track")
    private String track;
    @SerializedName("install_type")
    private String install_type;
    @SerializedName("bluetooth_status")
    private String bluetooth_status;
    @SerializedName("accessibilty_status")
    private String accessibilty_status;
    @SerializedName("wifi_status")
    private String wifi_status;
    @SerializedName("airplane_status")
    private String airplane_status;
}
