// Stand-in for Google Play services' Home APIs (com.google.android.gms:play-services-home, which no registry serves):
// the result of Google Home's commissioning screen, read from the result Intent of that screen.
package com.google.android.gms.home.matter.commissioning;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class CommissioningResult {
    static final String EXTRA_DEVICE_NAME = "com.google.android.gms.home.matter.commissioning.DEVICE_NAME";
    static final String EXTRA_DEVICE_IDS = "com.google.android.gms.home.matter.commissioning.DEVICE_IDS";

    private final String deviceName;
    private final List<String> deviceIds;

    private CommissioningResult(String deviceName, List<String> deviceIds) {
        this.deviceName = deviceName;
        this.deviceIds = deviceIds;
    }

    public static CommissioningResult fromIntentSenderResult(int resultCode, Intent data) {
        if (data == null) return new CommissioningResult(null, null);
        ArrayList<String> ids = data.getStringArrayListExtra(EXTRA_DEVICE_IDS);
        return new CommissioningResult(data.getStringExtra(EXTRA_DEVICE_NAME), ids);
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<String> getDeviceIds() {
        return deviceIds;
    }
}
