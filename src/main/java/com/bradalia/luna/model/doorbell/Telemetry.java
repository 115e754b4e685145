/*
 * Holds a doorbell's power and Wi-Fi readings and derives a single power state from them. Numeric
 * fields start at Float.MIN_VALUE or Integer.MIN_VALUE, which the checks treat as not reported.
 * Float.MIN_VALUE is the smallest positive float, not a negative one.
 */
package com.bradalia.luna.model.doorbell;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

import com.google.gson.annotations.SerializedName;

public class Telemetry implements ITelemetry {
    public String BSSID = "";
    public String SSID = "";
    public float battery = Float.MIN_VALUE;
    @SerializedName("updated_at")
    public String updatedAt;
    @SerializedName("battery_soc")
    private float hydraBatteryLevel = Float.MIN_VALUE;
    @SerializedName("ac_in")
    public float instantVoltage = Float.MIN_VALUE;
    @SerializedName("steady_ac_in")
    public float averageVoltage = Float.MIN_VALUE;
    @SerializedName("link_quality")
    public int linkQuality = Integer.MIN_VALUE;
    @SerializedName("mcu_dc_in")
    public float mars2PlateVoltage = Float.MIN_VALUE;
    @SerializedName("signal_level")
    public int wifiSignal = Integer.MIN_VALUE;
    @SerializedName("wifi_freq")
    public int wifiFrequency = Integer.MIN_VALUE;

    @NonNull
    @Override
    public Object asDto() {
        return this;
    }

    @Override
    public Float getBatterySoc() {
        return hydraBatteryLevel;
    }

    public
    @PowerState
    int getPowerState(Doorbell.DoorbellType type) {
        // Checks run in priority order and the first match wins: empty data, battery at or below
        // 3.1333, a docked Mars2, then instant voltage at or below 5. BAD_TRANSFORMER is never
        // returned here. For example, battery 3.0 with instant voltage 4.0 gives CRITICAL_BATTERY,
        // not UNPLUGGED.
        if (isEmpty()) {
            return PowerState.EMPTY;
        } else if (battery != Float.MIN_VALUE && battery <= 3.1333) {
            return PowerState.CRITICAL_BATTERY;
        } else if (type == Doorbell.DoorbellType.Mars2 && isDocked()) {
            return PowerState.MARS2_DOCKED;
        } else if (isDoorbellUnlugged()) {
            return PowerState.UNPLUGGED;
        }

        return PowerState.ALL_OK;
    }


    public DateTime getUpdatedDateTime() {
        DateTime updated;
        DateTimeFormatter dateTimeFormatter = ISODateTimeFormat.dateTime();
        // Any failure, including a malformed or absent updatedAt, is printed and turned into a
        // null result.
        try {
            updated = DateTime.parse(updatedAt, dateTimeFormatter);
        } catch (Exception e) {
            e.printStackTrace();
            updated = null;
        }

        return updated;
    }

    /**
     * Prefers the steady reading and falls back to the instant one only when the steady value was
     * never set.
     */
    public Float getVoltage() {
        return averageVoltage == Float.MIN_VALUE
                ? instantVoltage
                : averageVoltage;
    }

    @Override
    public Integer getWifiSignal() {
        return wifiSignal;
    }

    public boolean isDocked() {
        // An unset averageVoltage, Float.MIN_VALUE, is below 1, so a plate reading of 4.5 with no
        // steady reading counts as docked.
        return averageVoltage < 1f && mars2PlateVoltage > 4f;
    }

    public boolean isDoorbellUnlugged() {
        return instantVoltage != Float.MIN_VALUE
                && instantVoltage <= 5.0f;
    }

    public boolean isEmpty() {
        // Compares the fields with one another rather than with their sentinels, so it is true
        // when all still hold defaults. That means averageVoltage, instantVoltage and battery are
        // equal, wifiFrequency equals wifiSignal, and SSID is empty and equal to BSSID.
        return averageVoltage == instantVoltage
                && averageVoltage == battery
                && wifiFrequency == wifiSignal
                && TextUtils.isEmpty(SSID)
                && SSID.equals(BSSID);
    }

    public boolean isWifiSignalUnAcceptable() {
        return wifiSignal != Integer.MIN_VALUE
                && wifiSignal <= -65;
    }

    public @interface PowerState {
        int EMPTY = 0;
        int BAD_TRANSFORMER = 1;
        int CRITICAL_BATTERY = 2;
        int UNPLUGGED = 3;
        int MARS2_DOCKED = 4;
        int ALL_OK = -1;
    }
}
