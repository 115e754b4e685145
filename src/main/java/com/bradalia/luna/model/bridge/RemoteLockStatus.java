/*
 * Turns a bridge's JSON reply about one lock into a status object. The main constructor reads
 * several parts of the reply, each only when its key is present, and keeps defaults otherwise: the
 * lock state, an optional linked-operation outcome, the door state, the bridge info block, a
 * remote command error name, and Wi-Fi settings and communication flags. Other constructors build
 * a bridge-only status, a copy with a new completion flag, or a status from a
 * RemoteBridgeException. Fields start at sentinel defaults that hasKnownState and toString test
 * against: -100 for RSSI, -1 for SNR, and UNKNOWN for lock and door. After construction, state
 * changes only through the setters.
 */
package com.bradalia.luna.model.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.RemoteBridgeException;

import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import unnamed.Logger4;
import unnamed.DoorState;
import com.google.gson.JsonPrimitive;
import unnamed.LoggerProvider;

@SuppressWarnings("unused")
public class RemoteLockStatus {
  /**
   * Lock states in the kAug form, mapped to Lock.LockStatus by the main constructor. The Locking
   * and Unlocking ones take effect only when AppFeaturesModel reports remote locking/unlocking in
   * use.
   */
  private static final String LOCK_INIT = "kAugLockState_Init";
  private static final String MOTOR_LOCKED = "kAugLockState_Locked";
  private static final String MOTOR_LOCKING = "kAugLockState_Locking";
  private static final String MOTOR_SECURE = "kAugLockState_SecureMode";
  private static final String MOTOR_UNKNOWN = "kAugLockState_UnknownStaticPosition";
  private static final String MOTOR_UNLATCHED = "kAugLockState_Unlatched";
  private static final String MOTOR_UNLATCHING = "kAugLockState_Unlatching";
  private static final String MOTOR_UNLOCKED = "kAugLockState_Unlocked";
  private static final String MOTOR_UNLOCKING = "kAugLockState_Unlocking";
  /**
   * Lock status text mapped to FAILED_BRIDGE_ERROR_LOCK_JAMMED. REMOTE_LOCK_JAMMED is different:
   * it is matched against the error name by isLockJam, not against the status.
   */
  private static final String MOTOR_JAMMED = "FAILED_BRIDGE_ERROR_LOCK_JAMMED";
  private static final String REMOTE_LOCK_JAMMED = "ERRNO_MECH_POSITION";

  /**
   * Lower-case lock states accepted beside the kAug forms. MANUAL_UNKNOWN and UNKNOWN hold the
   * same text; one is used in the lock-state switch and the other in the door-state switch.
   */
  private static final String MANUAL_LOCKED = "locked";
  private static final String MANUAL_SECURE = "secure";
  private static final String MANUAL_UNLATCHED = "unlatched";
  private static final String MANUAL_UNLOCKED = "unlocked";
  private static final String MANUAL_UNKNOWN = "unknown";
  /**
   * Keys of a linked-operation reply. Its status equals linked_operation, and the outcome sits
   * under isSuccess, linkedLockID and a nested result object.
   */
  private static final String LINKED_OPERATION = "linked_operation";
  private static final String LINKED_OPERATION_RESULT = "result";
  private static final String LINKED_OPERATION_IS_SUCCESS = "isSuccess";
  private static final String LINKED_OPERATION_LOCK_ID = "linkedLockID";
  private static final String LOCK_CALIBRATE = "lockcalibrate";
  private static final String UNKNOWN = "unknown";

  /**
   * Most of these are read inside the bridge info object. The settingsShow5GHz keys and
   * WifiModuleConnectionIssue are read from the top level of the reply.
   */
  private static final String WIFI_BAND = "wifiBand";
  private static final String BRIDGE_STATUS = "status";
  private static final String BRIDGE_SSID = "ssid";
  private static final String SHOW_FIVE_GHZ_INFO = "settingsShow5GHzInfo";
  private static final String SHOW_FIVE_GHZ_HEADER = "settingsShow5GHzHeader";
  private static final String SHOW_FIVE_GHZ_TITLE = "settingsShow5GHzTitle";
  private static final String SHOW_FIVE_GHZ_BODY = "settingsShow5GHzBody";
  private static final String SHOW_FIVE_GHZ_URL = "settingsShow5GHzHelpUrl";
  private static final String WIFI_COMMUNICATION_ISSUE = "WifiModuleConnectionIssue";

  /**
   * LOCK_STATUS and BRIDGE_STATUS share the key status but are read from different objects: the
   * top-level reply and its info object.
   */
  private static final String LOCK_STATUS = "status";
  private static final String DOOR_STATE = "doorState";
  private static final String BRIDGE_INFO = "info";
  private static final String WLAN_RSSI = "wlanRSSI";
  private static final String RSSI = "rssi";
  private static final String AP_MAC_ADDRESS = "apMacAddress";
  private static final String WLAN_SNR = "wlanSNR";

  private static final String AUG_AJAR = "kAugDoorState_Ajar";
  private static final String AUG_CLOSED = "kAugDoorState_Closed";
  private static final String AUG_UNKNOWN = "kAugDoorState_Unknown";
  private static final String AUG_INIT = "kAugDoorState_Init";
  private static final String AUG_OPEN = "kAugDoorState_Open";
  /**
   * Only this exact info status marks the bridge online; any other non-null value marks it
   * offline.
   */
  private static final String BRIDGE_ONLINE = "online";
  private static final String REMOTE_COMMAND_ERROR = "error";
  private static final String REMOTE_COMMAND_ERROR_NAME = "name";
  private static final String AJAR = "ajar";
  private static final String CLOSED = "closed";
  private static final String OPEN = "open";

  private static Logger4 LOG = LoggerProvider.k(RemoteLockStatus.class);
  @NonNull private Lock.LockStatus lockState = Lock.LockStatus.UNKNOWN;
  private DoorState doorState = DoorState.UNKNOWN;
  private String lockID;
  /**
   * -100 and -1 stand for no reading. They stay whenever the reply lacks the key or the value
   * fails to parse, and toString prints these fields only when above them.
   */
  private int bleRSSI = -100;
  private int wifiRSSI = -100;
  private int wifiSNR = -1;
  private String accessPointMacAddress = "00:00";
  private String wifiBand = "0.0ghz";
  /**
   * Set true by the main constructor when the reply has no info object, or when info.status is
   * anything but online.
   */
  private boolean isBridgeOffline = false;

  private boolean hasCommunicationIssues;

  public boolean isLinkedOperation() {
    return isLinkedOperation;
  }

  public void setLinkedOperation(boolean linkedOperation) {
    isLinkedOperation = linkedOperation;
  }

  /**
   * Set true only for a linked-operation reply that either failed or reported a locked, unlocked
   * or secure result.
   */
  private boolean isLinkedOperation = false;

  /**
   * Stays null unless the linked-operation reply carries linkedLockID.
   */
  private String linkedOperationLockId;

  public boolean getLinkedOperationError() {
    return linkedOperationError;
  }

  public void setLinkedOperationError(boolean linkedOperationError) {
    this.linkedOperationError = linkedOperationError;
  }

  /**
   * True only when a linked-operation reply has isSuccess false.
   */
  private boolean linkedOperationError = false;
  private boolean settingsShow5GHzInfo = false;
  private String settingsShow5GHzHeader = "";
  private String settingsShow5GHzTitle = "";
  private String settingsShow5GHzBody = "";
  private String settingsShow5GHzHelpUrl = "";
  private String networkSSID = "NotSSID";

  /**
   * True if we have an answer from the bridge
   */
  private boolean complete = false;

  /**
   * Set only by the exception and copy constructors; any non-null value makes hasKnownState false.
   */
  @Nullable private Exception error = null;

  /**
   * Name taken from the reply's error object, compared by isLockJam.
   */
  private String name;

  /**
   * With allowsLocking true, complete becomes true whenever object is non-null.
   */
  public RemoteLockStatus(String lockId, JsonObject object) {
    this(lockId, object, true);
  }

  /**
   * Accepts an optional leading minus followed by at least one digit, so parseInt is tried only on
   * such text. For example, "-67" passes, while "-", "", "+5" and "4.2" fail. Length is not
   * checked, so "99999999999" passes and parseInt then throws.
   */
  private static boolean allNumeric(String maybeNumber) {
    if (maybeNumber == null || maybeNumber.isEmpty()) {
      return false;
    }
    // Special case for leading minus sign
    int start = 0;
    if (maybeNumber.charAt(0) == '-') {
      if (maybeNumber.length() <= 1) {
        return false;
      }
      start = 1;
    }
    for (int i = start; i < maybeNumber.length(); i++) {
      if (!Character.isDigit(maybeNumber.charAt(i))) {
        return false;
      }
    }
    return true;
  }

  public String getAccessPointMacAddress() {
    return accessPointMacAddress;
  }

  public int getBleRSSI() {
    return bleRSSI;
  }

  public DoorState getDoorState() {
    return doorState;
  }

  @Nullable public Exception getError() {
    return error;
  }

  public String getLinkedOperationLockId() {
    return linkedOperationLockId;
  }

  public String getLockID() {
    return lockID;
  }

  @NonNull public Lock.LockStatus getLockState() {
    return lockState;
  }

  public String getNetworkSSID() {
    return networkSSID;
  }

  public String getWifiBand() {
    return wifiBand;
  }

  public int getWifiRSSI() {
    return wifiRSSI;
  }

  public int getWifiSNR() {
    return wifiSNR;
  }

  public boolean hasCommunicationIssues() {
    return hasCommunicationIssues;
  }

  /**
   * True only with no error and a settled LOCKED, UNLOCKED or SECURE state. LOCKING, UNLOCKING,
   * jammed, NEEDS_CALIBRATION and UNKNOWN all count as not known.
   */
  public boolean hasKnownState() {
    return (error == null) && (lockState == Lock.LockStatus.LOCKED ||
        lockState == Lock.LockStatus.UNLOCKED || lockState == Lock.LockStatus.SECURE);

  }

  public boolean isBridgeOffline() {
    return isBridgeOffline;
  }

  public String settingsShow5GHzBody() {
    return settingsShow5GHzBody;
  }

  public String settingsShow5GHzHeader() {
    return settingsShow5GHzHeader;
  }

  /**
   * Boxes the primitive field, so the result is never null.
   */
  public Boolean settingsShow5GHzInfo() {
    return settingsShow5GHzInfo;
  }

  public String settingsShow5GHzTitle() {
    return settingsShow5GHzTitle;
  }

  public String settingsShow5GHzUrl() {
    return settingsShow5GHzHelpUrl;
  }

  public boolean isComplete() {
    return complete;
  }

  /**
   * One-way: no method resets complete; only the copy constructor can produce a status with
   * complete false from a completed one.
   */
  public void setCompleted() {
    complete = true;
  }

  /**
   * Sentinel readings are left out: a wifiRSSI of -100 is omitted, while -67 is printed.
   */
  @Override @NonNull public String toString() {
    StringBuilder ret = new StringBuilder();
    ret.append("RemoteLockStatus{");
    ret.append("lockState=").append(lockState);
    ret.append(", doorState=").append(doorState);
    ret.append(", lockID='").append(lockID).append('\'');
    if (bleRSSI > -100)
      ret.append(", bleRSSI=").append(bleRSSI);
    if (wifiRSSI > -100)
      ret.append(", wifiRSSI=").append(wifiRSSI);
    if (wifiSNR > -1)
      ret.append(", wifiSNR=").append(wifiSNR);
    ret.append(", complete=").append(complete);
    ret.append(", isLinkedOperation=").append(isLinkedOperation);
    ret.append(", linkedOperationError=").append(linkedOperationError);
    ret.append(", error=").append(error).append('}');
    return ret.toString();
  }

  public void setLockState(@NonNull Lock.LockStatus lockState) {
    this.lockState = lockState;
  }

  public void setDoorState(DoorState doorState) {
    this.doorState = doorState;
  }

  /**
   * Bridge status only, built from the fields of the bridge "info" object.
   * @param wifiRSSI Wi-Fi signal strength
   * @param accessPointMacAddress MAC address of the access point
   * @param wifiBand Wi-Fi band
   * @param ssid network SSID
   * @param bridgeOffline whether the bridge is offline
   */
  public RemoteLockStatus(int wifiRSSI, String accessPointMacAddress, String wifiBand,
                          String ssid, boolean bridgeOffline) {
    // lockState and doorState stay UNKNOWN, complete stays false and lockID stays null, so
    // hasKnownState is false for such a status.
    this.wifiRSSI = wifiRSSI;
    this.accessPointMacAddress = accessPointMacAddress;
    this.wifiBand = wifiBand;
    this.networkSSID = ssid;
    this.isBridgeOffline = bridgeOffline;
  }

  /**
   * allowsLocking affects only complete: with false, the whole payload is still parsed but
   * complete stays false. With a null object, every field except lockID keeps its default.
   */
  public RemoteLockStatus(String lockID, @Nullable JsonObject object, boolean allowsLocking) {
    LOG.y("RemoteLockStatus: payload={}", object != null ? object.toString() : "null");
    // Read once, so the Locking and Unlocking cases both see the same value.
    final boolean useLockLocking = AppFeaturesModel.isRemoteLockingUnlockingUsed();
    this.lockID = lockID;
    this.complete = (object != null && allowsLocking);
    this.isLinkedOperation = false;
    this.linkedOperationError = false;

    if (object != null) {
      if (object.has(LOCK_STATUS)) {
        // getAsString needs status to be a JSON primitive; an object or JSON null throws here.
        // Unlisted values, including linked_operation, fall to default and leave lockState at
        // UNKNOWN.
        switch (object.get(LOCK_STATUS).getAsString()) {
          case MOTOR_LOCKING:
            // With the feature off, a Locking reply leaves lockState at UNKNOWN instead of a
            // transient state.
            if (useLockLocking) {
              lockState = Lock.LockStatus.LOCKING;
            }
            break;
          case MOTOR_LOCKED:
            lockState = Lock.LockStatus.LOCKED;
            break;
          case MANUAL_LOCKED:
            lockState = Lock.LockStatus.LOCKED;
            break;
          case MOTOR_JAMMED:
            lockState = Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED;
            break;
          case MOTOR_SECURE:
            lockState = Lock.LockStatus.SECURE;
            break;
          case MANUAL_SECURE:
            lockState = Lock.LockStatus.SECURE;
            break;
          // Both unknown forms keep the UNKNOWN default.
          case MANUAL_UNKNOWN:
          case MOTOR_UNKNOWN:
            break;
          case MOTOR_UNLOCKING:
            if (useLockLocking) {
              lockState = Lock.LockStatus.UNLOCKING;
            }
            break;
          case MOTOR_UNLOCKED:
            lockState = Lock.LockStatus.UNLOCKED;
            break;
          case MANUAL_UNLOCKED:
            lockState = Lock.LockStatus.UNLOCKED;
            break;
          // An Init lock is reported as NEEDS_CALIBRATION, while lockcalibrate is reported as
          // UNLOCKED.
          case LOCK_INIT:
            lockState = Lock.LockStatus.NEEDS_CALIBRATION;
            break;
          case LOCK_CALIBRATE:
            lockState = Lock.LockStatus.UNLOCKED;
            break;
          default:
        }
      }

      // linked operation
      if (object.has(LOCK_STATUS) && object.get(LOCK_STATUS).getAsString()
          .equals(LINKED_OPERATION)) {
        // Without isSuccess nothing here is set, so the reply stays an ordinary status with
        // lockState UNKNOWN.
        if (object.has(LINKED_OPERATION_IS_SUCCESS)) {
          if (object.get(LINKED_OPERATION_IS_SUCCESS).getAsBoolean()) {
            if (object.has(LINKED_OPERATION_LOCK_ID)) {
              linkedOperationLockId = object.get(LINKED_OPERATION_LOCK_ID).getAsString();
            }
            if (object.has(LINKED_OPERATION_RESULT)) {
              // Only the three motor states below count. For example, result.status
              // kAugLockState_Locked gives LOCKED with isLinkedOperation true, while
              // kAugLockState_Locking resets isLinkedOperation to false and leaves lockState
              // UNKNOWN.
              JsonObject result = object.getAsJsonObject(LINKED_OPERATION_RESULT);
              if (result !=null && result.has(LOCK_STATUS)) {
                isLinkedOperation = true;
                switch (result.get(LOCK_STATUS).getAsString()) {
                  case MOTOR_LOCKED:
                    lockState = Lock.LockStatus.LOCKED;
                    break;
                  case MOTOR_UNLOCKED:
                    lockState = Lock.LockStatus.UNLOCKED;
                    break;
                  case MOTOR_SECURE:
                    lockState = Lock.LockStatus.SECURE;
                    break;
                  default:
                    isLinkedOperation = false;
                }
              }
            }
          } else { //return bridge error
            // On failure the lock id is still recorded and both flags are set, while lockState
            // keeps whatever the first switch gave.
            if (object.has(LINKED_OPERATION_LOCK_ID)) {
              linkedOperationLockId = object.get(LINKED_OPERATION_LOCK_ID).getAsString();
            }
            isLinkedOperation = true;
            linkedOperationError = true;
          }
        }
      }

      if (object.has(DOOR_STATE)) {
        JsonElement strElement = object.get(DOOR_STATE);
        // A JSON null doorState keeps the UNKNOWN default; any unrecognized string also maps to
        // UNKNOWN.
        if (!strElement.isJsonNull()) {
          switch (strElement.getAsString()) {
            case AUG_AJAR:
            case AJAR:
              doorState = DoorState.AJAR;
              break;
            case AUG_CLOSED:
            case CLOSED:
              doorState = DoorState.CLOSED;
              break;
            case AUG_INIT:
              doorState = DoorState.INIT;
              break;
            case AUG_OPEN:
            case OPEN:
              doorState = DoorState.OPEN;
              break;
            case AUG_UNKNOWN:
            case UNKNOWN:
            default:
              doorState = DoorState.UNKNOWN;
          }
        }
      }

      // A reply without info is taken as coming from an offline bridge. When info is present, its
      // status below decides.
      if(!object.has(BRIDGE_INFO)) {
        isBridgeOffline = true;
      }

      if(object.has(BRIDGE_INFO)) {
        JsonObject bridgeInfoObj = object.getAsJsonObject(BRIDGE_INFO);
        if(bridgeInfoObj != null && bridgeInfoObj.has(WLAN_RSSI)) {
          JsonPrimitive wiFiRssi = bridgeInfoObj.get(WLAN_RSSI).getAsJsonPrimitive();
          // Accepts the value as a JSON number or as numeric text, e.g. -58 or "-58". Other text
          // such as "n/a" leaves the -100 default.
          if(wiFiRssi.isNumber()) wifiRSSI = wiFiRssi.getAsInt();
          else if(allNumeric(wiFiRssi.getAsString())) {
            try {
              wifiRSSI = Integer.parseInt(wiFiRssi.getAsString());
            }  catch (NumberFormatException e) {
              e.printStackTrace();
            }
          }
        }
        if(bridgeInfoObj != null && bridgeInfoObj.has(RSSI)) {
          JsonPrimitive bleRssi = bridgeInfoObj.get(RSSI).getAsJsonPrimitive();
          // Same number-or-numeric-text handling as the Wi-Fi RSSI above.
          if(bleRssi.isNumber()) bleRSSI = bleRssi.getAsInt();
          else if(allNumeric(bleRssi.getAsString())) {
            try {
              bleRSSI = Integer.parseInt(bleRssi.getAsString());
            }  catch (NumberFormatException e) {
              e.printStackTrace();
            }
          }
        }

        if(bridgeInfoObj != null && bridgeInfoObj.has(WLAN_SNR)) {
          JsonPrimitive wlanSnr = bridgeInfoObj.get(WLAN_SNR).getAsJsonPrimitive();
          // Same handling again; a failed parse leaves the SNR at -1.
          if(wlanSnr.isNumber()) wifiSNR = wlanSnr.getAsInt();
          else if(allNumeric(wlanSnr.getAsString())) {
            try {
              wifiSNR = Integer.parseInt(wlanSnr.getAsString());
            }  catch (NumberFormatException e) {
              e.printStackTrace();
            }
          }
        }

        if(bridgeInfoObj != null && bridgeInfoObj.has(AP_MAC_ADDRESS)) {
          JsonElement macAddress = bridgeInfoObj.get(AP_MAC_ADDRESS);
          // A JSON null keeps the "00:00" default.
          if(!macAddress.isJsonNull()) accessPointMacAddress = macAddress.getAsString();
        }
        if(bridgeInfoObj != null && bridgeInfoObj.has(WIFI_BAND)) {
          JsonElement band = bridgeInfoObj.get(WIFI_BAND);
          if(!band.isJsonNull()) wifiBand = band.getAsString();
        }
        if(bridgeInfoObj != null && bridgeInfoObj.has(BRIDGE_STATUS)) {
          JsonElement status = bridgeInfoObj.get(BRIDGE_STATUS);
          if(!status.isJsonNull()) {
            // "online" clears the flag; any other value, e.g. "offline", sets it. An info object
            // without status keeps the default false.
            if(status.getAsString().equals(BRIDGE_ONLINE)) {
              isBridgeOffline = false;
            } else {
              isBridgeOffline = true;
            }
          }
        }

        if(bridgeInfoObj != null && bridgeInfoObj.has(BRIDGE_SSID)) {
          JsonElement ssid = bridgeInfoObj.get(BRIDGE_SSID);
          if(!ssid.isJsonNull()) networkSSID = ssid.getAsString();
        }
      }

      //we get a remote command error
      if(object.has(REMOTE_COMMAND_ERROR)) {
        // Only error.name is kept, for isLockJam; the rest of the error object is not stored.
        JsonObject obj = object.getAsJsonObject(REMOTE_COMMAND_ERROR);
        if(obj != null && obj.has(REMOTE_COMMAND_ERROR_NAME)) {
          JsonPrimitive val = obj.get(REMOTE_COMMAND_ERROR_NAME).getAsJsonPrimitive();
          if(val != null) {
            name = val.getAsString();
          }
        }
      }

      if(object.has(SHOW_FIVE_GHZ_INFO)) {
        JsonPrimitive fiveGHZ = object.get(SHOW_FIVE_GHZ_INFO).getAsJsonPrimitive();
        // Only a JSON boolean is accepted; a string "true" leaves the flag false.
        if(fiveGHZ.isBoolean()) settingsShow5GHzInfo = fiveGHZ.getAsBoolean();
      }

      if(object.has(SHOW_FIVE_GHZ_TITLE)) {
        JsonPrimitive fiveGHZ = object.get(SHOW_FIVE_GHZ_TITLE).getAsJsonPrimitive();
        // Copied as text, so a numeric value comes through as its digits.
        if(fiveGHZ != null) settingsShow5GHzTitle = fiveGHZ.getAsString();
      }

      if(object.has(SHOW_FIVE_GHZ_BODY)) {
        JsonPrimitive fiveGHZ = object.get(SHOW_FIVE_GHZ_BODY).getAsJsonPrimitive();
        if(fiveGHZ != null) settingsShow5GHzBody =fiveGHZ.getAsString();
      }

      if(object.has(SHOW_FIVE_GHZ_HEADER)) {
        JsonPrimitive fiveGHZ =  object.get(SHOW_FIVE_GHZ_HEADER).getAsJsonPrimitive();
        if(fiveGHZ != null) settingsShow5GHzHeader = fiveGHZ.getAsString();
      }

      if(object.has(SHOW_FIVE_GHZ_URL)) {
        JsonPrimitive fiveGHZ = object.get(SHOW_FIVE_GHZ_URL).getAsJsonPrimitive();
        if(fiveGHZ != null) settingsShow5GHzHelpUrl = fiveGHZ.getAsString();
      }

      if(object.has(WIFI_COMMUNICATION_ISSUE)) {
        JsonPrimitive commIssues = object.get(WIFI_COMMUNICATION_ISSUE).getAsJsonPrimitive();
        // Only a JSON boolean sets the flag; anything else keeps it false.
        if(commIssues != null && commIssues.isBoolean()) {
          hasCommunicationIssues = commIssues.getAsBoolean();
        }
      }

    }
  }

  /**
   * Objects.equals makes a null name return false, so the result is true only when error.name is
   * exactly ERRNO_MECH_POSITION. This is separate from a lockState of
   * FAILED_BRIDGE_ERROR_LOCK_JAMMED.
   */
  public Boolean isLockJam() {
    return Objects.equals(name, REMOTE_LOCK_JAMMED);
  }

  /**
   * Copy constructor
   * @param other - other instance to copy
   * @param complete - override the complete value
   */
  public RemoteLockStatus(RemoteLockStatus other, boolean complete) {
    // Only lock state, door state, lock id and error carry over. Signal, bridge, linked-operation
    // and settings fields start from their defaults.
    lockState = other.lockState;
    doorState = other.doorState;
    lockID = other.lockID;
    this.complete = complete;
    error = other.error;
  }

  /**
   * exc must be non-null, since its lock status is read. Because error is set, hasKnownState is
   * false even if the exception reports LOCKED, and complete stays false.
   */
  public RemoteLockStatus(String lockId, RemoteBridgeException exc) {
    lockID = lockId;
    error = exc;
    lockState = exc.getLockStatus();
  }
}
