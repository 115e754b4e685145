/*
 * An alarm hub's peripheral record: it takes the lock record's fields and JSON reading from
 * LockPeripheralInfo, and keeps its own lockId and firmwareVersion for getPeripheralId and
 * setFirmwareVersion, with AlarmHub as its type.
 */
package com.bradalia.ble2;

import org.json.JSONException;

import org.json.JSONObject;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class AlarmHub extends LockPeripheralInfo {
  public static final Logger4 LOG = LoggerProvider.getLogger(AlarmHub.class);
  public String lockId;
  public String firmwareVersion;


  public AlarmHub(JSONObject json) throws JSONException {
    super(json);
    this.lockId = json.getString("lockId").toUpperCase();
    // The hub's version is read from the "chip2FirmwareVersion" key; a missing key leaves an empty
    // string.
    this.firmwareVersion = json.optString("chip2FirmwareVersion");
  }

  public AlarmHub(String lockId) {
    super(lockId);
    // This field keeps the id as given, while the inherited lockId is stored upper-cased.
    this.lockId = lockId;
  }

  public void setFirmwareVersion(String firmwareVersion){
    this.firmwareVersion = firmwareVersion;
    LOG.info("AlarmHub {} is running firmware version {}", lockId, firmwareVersion);
  }

  @Override
  public String getPeripheralId() {
    return lockId;
  }

  @Override
  public PeripheralType getPeripheralType() {
    return PeripheralType.AlarmHub;
  }
}
