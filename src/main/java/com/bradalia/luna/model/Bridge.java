/*
 * Models a bridge device and builds it from server JSON, from a BridgeData object or from just an
 * ID. The JSON constructors read each optional key only when it is present, so absent keys leave
 * Java defaults. The one-argument form also fills lock IDs from the "locks" array and a
 * BridgeStatus parsed by Gson. getModel maps the device-model string to the Model enum, and update
 * merges a newer Bridge into this one in place. Equality and hashing use only the bridge ID.
 */
package com.bradalia.luna.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.intermediary.BridgeData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

import unnamed.Logger4;
import unnamed.LoggerProvider;
import unnamed.GsonProvider;
import unnamed.LockActionType;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonArray;

public class Bridge extends AugDevice {
    public static final String EXTRAS_KEY = "com.bradalia.bridge_extras_key";
    public static final String AUTH_TOKEN = "bridgeAuthToken";
    private static final Logger4 LOG = LoggerProvider.getLogger(Bridge.class);

    /**
     * Replaced wholesale by the constructors, so it can be the very list object a caller passed
     * in; getLockId hands out this same reference.
     */
    public List<String> lockIds = new ArrayList<>();
    public String firmVer;
    public String deviceModel;
    /**
     * Stays null unless the one-argument JSON constructor finds a "status" object or
     * setBridgeStatus is called.
     */
    @Nullable private BridgeStatus bridgeStatus;

    private String bridgeID;
    private String mfgBridgeId;
    private long createdAt;
    /**
     * Kept separately from bridgeStatus: it is set from status.current in the JSON constructors or
     * through setOnline, and is false for bridges built from BridgeData.
     */
    private boolean isOnline;
    private boolean isLockOtaOverWifiEnabled = false;
    private boolean hyperbridge = false;

    /**
     * A representation of the Bridge's models.
     *
     */
    public enum Model {
        VENUS,
        VENUS_V2,
        MARS,
        THIRDPARTY,
        LOCK,
        CORONADO,
        UNKNOWN;

        /**
         * Only VENUS, VENUS_V2 and CORONADO count as standalone; LOCK, MARS, THIRDPARTY and
         * UNKNOWN give false. The result is boxed but never null.
         */
        public Boolean isAStandaloneBridge() {
            switch (this) {
                case VENUS:
                case VENUS_V2:
                case CORONADO:
                    return true;
                default:
                    return false;
            }
        }
    }

    public static Logger4 getLogger() {
        return LOG;
    }

    public static enum BridgeOperation {
        SECURE,
        LOCK,
        UNLOCK,
        CALIBRATE,
        TELEMETRY,
        STATUS;
        
        /**
         * Maps the four lock actions that have a counterpart; any other action logs a warning and
         * falls back to LOCK instead of failing.
         */
        public static BridgeOperation toBridgeOperation(@NonNull LockActionType lockAction) {
            switch (lockAction) {
                case SECURE:
                    return SECURE;
                case LOCK:
                    return LOCK;
                case UNLOCK:
                    return UNLOCK;
                case CALIBRATE:
                    return CALIBRATE;
                default:
                    Bridge.getLogger().warn("Unrecognized LockAction {} inside Lock.Operation.toBridgeOperation", lockAction);
                    return LOCK;
            }
        }

        @Override
        public String toString() {
            return super.toString().toUpperCase();
        }
    }
    
    public Bridge(String bridgeID) {
        this.bridgeID = bridgeID;
    }

    public Bridge() {

    }

    public Bridge(JsonObject json) {
        // Delegating with null gives lockIds a fresh empty list, which the loop below fills;
        // entries without "LockID" are skipped, so three locks with one missing ID yield two IDs.
        this(json, null);
        if (json.has("locks")) {
            JsonArray locks = json.getAsJsonArray("locks");

            for (int i = 0; i < locks.size(); i++) {
                JsonObject lock = locks.get(i).getAsJsonObject();
                if (lock.has("LockID")) {
                    lockIds.add(lock.get("LockID").getAsString());
                }
            }
        }
        if (json.has("status")) {
            // Only this constructor parses the whole status object; the two-argument form reads
            // just status.current for isOnline.
            this.bridgeStatus = GsonProvider.getGson().fromJson(json.get("status"), BridgeStatus.class);
        }
    }

    public Bridge(JsonObject json, @Nullable List<String> lockId) {
        if (json.has("_id")) {
            bridgeID = json.get("_id").getAsString();
        }
        if (json.has("mfgBridgeID")) {
            mfgBridgeId = json.get("mfgBridgeID").getAsString();
        }
        if (json.has("deviceModel")) {
            deviceModel = json.get("deviceModel").getAsString();
        }

        JsonElement firmwareVersion = json.get("firmwareVersion");
        // firmwareVersion is also accepted when present but JSON null, which leaves firmVer null
        // as getFirmwareVersion documents.
        if (firmwareVersion != null && !firmwareVersion.isJsonNull()) {
            firmVer = firmwareVersion.getAsString();
            LOG.trace("Firmware version set from JSON: {}", firmVer);
        }

        if (json.has("createdAt")) {
            String createdAt2 = json.get("createdAt").getAsString();
            try {
                // An ISO 8601 date-time string becomes epoch milliseconds; an unparsable string is
                // logged and stored as 0, which getCreatedAtDateTime later treats as the current
                // time.
                createdAt = ISODateTimeFormat.dateTimeParser().parseMillis(createdAt2);
            } catch (Exception e) {
                LOG.error("Error parsing {} - ", createdAt2, e);
                createdAt = 0;
            }
        }

        if (json.has("isLockOtaOverWifiEnabled")) {
            isLockOtaOverWifiEnabled = json.get("isLockOtaOverWifiEnabled").getAsBoolean();
        }

        if (json.has("hyperBridge")) {
            // deviceModel is read above so this check can see it: for "august-lock" the flag is
            // forced true whatever the JSON value, but only when the "hyperBridge" key exists.
            if ("august-lock".equals(deviceModel)) {
                hyperbridge = true;
            } else {
                hyperbridge = json.get("hyperBridge").getAsBoolean();
            }
        }

        if (json.has("status")) {
            JsonObject jsonObject = json.getAsJsonObject("status");
            if (jsonObject.has("current")) {
                // The comparison ignores case, so "Online" or "ONLINE" set true; any other value
                // such as "offline" sets false, and a missing "current" leaves false.
                isOnline = "online".equalsIgnoreCase(jsonObject.get("current").getAsString());
            }
        }

        // The given list is stored as is rather than copied; null becomes an empty list, so
        // lockIds is never null after this constructor.
        lockIds = lockId == null ? new ArrayList<>(0) : lockId;
    }

    /**
     * isOnline, bridgeStatus and isLockOtaOverWifiEnabled are not carried on this path and keep
     * their defaults.
     */
    public Bridge(BridgeData bridgeData) {
        this.bridgeID = bridgeData.getBridgeID();
        this.lockIds = bridgeData.getLockIds();
        this.firmVer = bridgeData.getFirmwareVersion();
        this.mfgBridgeId = bridgeData.getSerialNumber();
        this.deviceModel = bridgeData.getDeviceModel();
        this.createdAt = bridgeData.getCreatedAt();
        this.hyperbridge = bridgeData.isHyperbridgeEnabled();
        LOG.trace("Bridge created with firmware version: {}", firmVer);
    }

    @Nullable
    public BridgeStatus getBridgeStatus() {
        return bridgeStatus;
    }

    @Override
    public String getID() {
        return bridgeID;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public DateTime getCreatedAtDateTime() {
        // A createdAt of 0 or below, as left by a missing or unparsable JSON value, gives the
        // current time rather than the epoch.
        return createdAt <=0 ? DateTime.now() : new DateTime(createdAt);
    }

    public List<String> getLockId() {
        return lockIds;
    }

    /**
     * returns firmware version or null if there isn't any.
     */
    public String getFirmwareVersion() {
        return firmVer;
    }



    @Override
    public AugDeviceType getDeviceType() {
        return AugDeviceType.BRIDGE;
    }

    /**
     * @return serial of the bridge (from {@code mfgBridgeID})
     */
    @Override
    public String getSerial() {
        return mfgBridgeId;
    }

    /**
     * Bridges hold no name: getName always returns an empty string and setName discards its
     * argument.
     */
    @Override
    public String getName() {
        return "";
    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setID(String brdigeId) {
        this.bridgeID = brdigeId;
    }

    @Override
    public void setSerial(String serialNumber) {
        mfgBridgeId = serialNumber;
    }

    public String getMfgBridgeId() {
        return mfgBridgeId;
    }


    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * @return {@code true} if this bridge's lock(s) supports OTA updates over wifi.
     */
    public boolean isLockOtaOverWifiEnabled() {
        return isLockOtaOverWifiEnabled;
    }

    public boolean isHyperbridgeEnabled() {
        return hyperbridge;
    }

    public void setBridgeStatus(@Nullable BridgeStatus status) {
        bridgeStatus = status;
    }

    public boolean isOnline() {
        return isOnline;
    }

    @NonNull
    public Model getModel() {
        // Model strings not listed here, or none, map to UNKNOWN. For example, "august-doorbell"
        // gives MARS.
        if (deviceModel == null) return Model.UNKNOWN;
        // The switch matches case exactly, so "August-Connect" maps to UNKNOWN; THIRDPARTY is
        // never returned here.
        switch (deviceModel) {
            case "august-lock":
                return Model.LOCK;
            case "august-connect":
                return Model.VENUS;
            case "august-connect-v2":
                return Model.VENUS_V2;
            case "august-doorbell":
                return Model.MARS;
            case "coronado":
                return Model.CORONADO;
            default:
                return Model.UNKNOWN;
        }
    }

    @Override
    public String toString() {
        return "Bridge" + ':' + bridgeID;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Bridge bridge = (Bridge) o;

        // Only bridgeID is compared, so two snapshots of one bridge with different firmware are
        // equal, which matches hashCode below.
        return bridgeID.equals(bridge.bridgeID);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bridgeID);
    }

    /**
     * Null string fields in the incoming bridge keep the current values. The boolean flags are
     * copied unconditionally. A non-positive incoming createdAt keeps the current value. lockIds,
     * isOnline and bridgeStatus are left untouched.
     */
    public Bridge update(Bridge bridge) {
        // Captured before the firmware assignment below overwrites it, so the debug log can show
        // the previous value.
        String oldFirmVer = this.firmVer;
        this.bridgeID = bridge.bridgeID != null ? bridge.bridgeID : bridgeID;
        this.firmVer = bridge.firmVer != null ? bridge.firmVer : firmVer;
        this.deviceModel = bridge.deviceModel != null ? bridge.deviceModel : deviceModel;
        this.mfgBridgeId = bridge.mfgBridgeId != null ? bridge.mfgBridgeId : mfgBridgeId;
        this.createdAt = bridge.createdAt > 0 ? bridge.createdAt : createdAt;
        this.isLockOtaOverWifiEnabled = bridge.isLockOtaOverWifiEnabled;
        this.hyperbridge = bridge.hyperbridge;
        LOG.debug("Updating bridge. Old firmware version: {}, New firmware version: {}", oldFirmVer, bridge.firmVer);
        return this;
    }
}
