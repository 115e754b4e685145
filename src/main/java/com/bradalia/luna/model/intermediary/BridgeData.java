/*
 * DBFlow model row holding a snapshot of a bridge, filled either from a Bridge or by
 * BridgeData_Table reading a cursor. That adapter reads and writes the package-private fields
 * directly.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.Bridge;

import java.util.ArrayList;
import java.util.List;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BridgeData extends BaseModel {
    public String getBridgeID() {
        return bridgeID;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public List<String> getLockIds() {
        return lockIds;
    }

    public boolean isHyperbridgeEnabled() {
        return hyperbridge;
    }

    String bridgeID;
    /**
     * Raw list, empty by default, handed out by getLockIds as List<String> with no check on its
     * elements.
     */
    List lockIds = new ArrayList();
    String firmwareVersion;
    String serialNumber;
    String deviceModel;
    long createdAt;
    boolean hyperbridge;

    public BridgeData() {
    }

    public BridgeData(Bridge bridge) {
        bridgeID = bridge.getID();
        // Assigns the bridge's list reference, so later changes to that list show here too.
        lockIds = bridge.lockIds;
        firmwareVersion = bridge.firmVer;
        serialNumber = bridge.getSerial();
        deviceModel = bridge.deviceModel;
        createdAt = bridge.getCreatedAt();
        hyperbridge = bridge.isHyperbridgeEnabled();
    }
}
