/*
 * Flattens a Lock into a storable DBFlow model. The Lock constructor copies its scalar fields,
 * replaces users with ID strings, tags offline keys by origin, and serializes the parameter map
 * and host info with the shared Gson instance. The getters read those fields back and substitute
 * defaults where a value is absent: empty lists for null ID lists, a placeholder host info, the
 * text unknown for a missing Z-Wave DSK, and the device's zone for a blank timezone. save() routes
 * writes through DBFlow's asynchronous path.
 */
package com.bradalia.luna.model.intermediary;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.MatterDeviceInfo;
import com.bradalia.luna.model.MatterEnrollmentInfo;
import com.bradalia.luna.model.User;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTimeZone;

import unnamed.AccessLevel2;
import unnamed.DeviceVersionInfo;
import unnamed.GsonProvider2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.google.common.base.Optional;

/**
 * Stores a lock and its associated data, keeping only references to the lock's
 * {@link User}s rather than all {@link User} data.
 */

public class LockData extends BaseModel {

    @Deprecated(since = "This field is legacy AA device and No Longer Supported by Server. Will be removed in the future.")
    String doorPositionSensorID;

    /**
     * Integer code taken from the lock type's getIntType(). getType() unboxes it.
     */
    Integer type;
    String LockName;
    String LockID;
    String HouseID;
    String houseName;
    String SerialNumber;
    String moduleSerialNumber;
    String sku;
    String macAddress;
    String currentFirmwareVersion;
    String keypadID;
    String pubsubChannel;
    String pubsubProtocol;
    String pubsubURL;
    boolean isGalileoBundle;
    boolean zwaveEnabled;
    boolean isHomeKitEnabled;
    String zwaveDSK;
    /**
     * Host info stored as JSON text, or null when the lock had none. getUnityHostLockInfo reads it
     * back.
     */
    String unityHostInfo;
    String hostHardwareID;
    String remoteOperateSecret;
    /**
     * ID lists filled by the Lock constructor. The owner and guest lists hold user IDs, while both
     * invited lists hold each user's best identifier.
     */
    List ownerIDs = new ArrayList<>();
    List guestIDs = new ArrayList<>();
    List managedIDs = new ArrayList<>();
    List invitedIDs = new ArrayList<>();
    List invitedGuestIDs = new ArrayList<>();
    List ruleIDs = new ArrayList<>();
    /**
     * The lock's offline keys, each tagged created, loaded or deleted.
     */
    List<OfflineKey> offlineKeys = new ArrayList<>();
    /**
     * Parameter map kept as a JSON tree. getParameters creates it when absent.
     */
    JsonObject parametersToSet;
    /**
     * Time zone ID text. When it is blank, the timezone getters fall back to a default or null.
     */
    String timezone;
    boolean integrationMode;
    boolean accessScheduleAllowed;
    String moduleEnrollmentStatus;
    MatterDeviceInfo matterDeviceInfo;
    MatterEnrollmentInfo matterEnrollmentInfo;
    @Nullable
    Instant createdAt;

    public LockData() {
    }

    @Nullable
    public Instant getCreatedAt() {
        return createdAt;
    }

    public String getFirmwareVersion() {
        return currentFirmwareVersion;
    }

    /**
     * A null list yields a fresh empty list, so callers can always iterate. Otherwise the stored
     * list itself is returned, and changes to it change this object.
     */
    public List<String> getGuestIDs() {
        if (guestIDs == null)
            return new ArrayList<String>();
        return guestIDs;
    }

    public String getHostHardwareID() {
        return hostHardwareID;
    }

    public String getHouseID() {
        return HouseID;
    }

    public String getHouseName() {
        return houseName;
    }

    public List<String> getInvitedGuestIDs() {
        // Unlike the owner and guest getters, this returns the shared immutable empty list, which
        // throws if a caller tries to add to it.
        if (invitedGuestIDs == null) return Collections.EMPTY_LIST;
        return invitedGuestIDs;
    }

    public List<String> getInvitedOwnerIDs() {
        if (invitedIDs == null) return new ArrayList<String>();
        return invitedIDs;
    }

    @Nullable
    public String getKeypadID() {
        return keypadID;
    }

    public String getLockID() {
        return LockID;
    }

    public String getLockName() {
        return LockName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public List getManagedIDs() {
        if (managedIDs == null) return new ArrayList<String>();
        return managedIDs;
    }

    @Nullable
    public MatterDeviceInfo getMatterDeviceInfo() {
        return matterDeviceInfo;
    }

    @Nullable
    public MatterEnrollmentInfo getMatterEnrollmentInfo() {
        return matterEnrollmentInfo;
    }

    /**
     * @return module enrollment status (see {@link Lock#getModuleEnrollmentStatusString()})
     */
    @Nullable
    public String getModuleEnrollmentStatus() {
        return moduleEnrollmentStatus;
    }

    /**
     * @return module serial number
     */
    @Nullable
    public String getModuleSerialNumber() {
        return moduleSerialNumber;
    }

    public List<OfflineKey> getOfflineKeys() {
        // Also returns the immutable empty list when null.
        if (offlineKeys == null) return Collections.EMPTY_LIST;
        return offlineKeys;
    }

    public List<String> getOwnerIDs() {
        if (ownerIDs == null) return new ArrayList<String>();
        return ownerIDs;
    }

    @NonNull
    public JsonObject getParameters() {
        // Creates and keeps an empty object on first use, so later calls and any additions share
        // the same instance.
        if (parametersToSet == null) {
            parametersToSet = new JsonObject();
        }
        return parametersToSet;
    }

    public Map<String, Long> getParametersToSet() {
        Map<String, Long> parameters = new HashMap<>();

        // Only primitive values are converted, each through getAsLong; objects, arrays and JSON
        // null are dropped. For example, {"a":5,"b":[1]} gives {a=5}.
        for (Map.Entry<String, JsonElement> parameter : getParameters().entrySet()) {
            if (parameter.getValue().isJsonPrimitive()) {
                parameters.put(parameter.getKey(), parameter.getValue().getAsLong());
            }
        }

        return parameters;
    }

    public String getPubsubChannel() {
        return pubsubChannel;
    }

    public String getPubsubProtocol() {
        return pubsubProtocol;
    }

    public String getPubsubURL() {
        return pubsubURL;
    }

    @Nullable
    public String getRemoteOperateSecret() {
        return remoteOperateSecret;
    }

    public List<String> getRuleIDs() {
        if (ruleIDs == null) return new ArrayList<String>();
        return ruleIDs;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public String getSku() {
        return sku;
    }

    @NonNull
    public ZoneId getTimeZoneId() {
        // TextUtils.isEmpty covers both null and empty text, so either case falls back to the
        // device's default zone.
        if(!TextUtils.isEmpty(timezone)) {
            return ZoneId.of(timezone);
        }
        return ZoneId.systemDefault();
    }

    @NonNull
    public DateTimeZone getTimezone() {
        // Joda-Time counterpart of getTimeZoneId, with the same fallback rule.
        if (!TextUtils.isEmpty(timezone))
            return DateTimeZone.forID(timezone);
        else
            return DateTimeZone.getDefault();
    }

    @Nullable
    public DateTimeZone getTimezoneOrNull() {
        // Returns null instead of a default, so callers can tell an unset zone apart from a real
        // one.
        if (!TextUtils.isEmpty(timezone))
            return DateTimeZone.forID(timezone);
        else
            return null;
    }

    public int getType() {
        return type;
    }

    public DeviceVersionInfo getUnityHostLockInfo() {
        // Returns a placeholder with zero versions and the name unknown when no host info was
        // stored.
        if (unityHostInfo == null) {
            // create unknown object
            return new DeviceVersionInfo(0,0, "unknown", null);
        }
        // Parses the JSON that the Lock constructor wrote with the same Gson provider, building a
        // new object on each call.
        return GsonProvider2.getGson().fromJson(unityHostInfo, DeviceVersionInfo.class);
    }

    public String getZwaveDSK() {
        // Substitutes unknown for a missing DSK, so this never returns null.
        return zwaveDSK != null ? zwaveDSK : "unknown";
    }

    @Nullable
    public boolean isAccessScheduleAllowed() {
        return accessScheduleAllowed;
    }

    public boolean isGalileoBundle() {
        return isGalileoBundle;
    }

    public boolean isHomeKitEnabled() {
        return isHomeKitEnabled;
    }

    public boolean isZwaveEnabled() {
        return zwaveEnabled;
    }

    @Override
    public boolean save() {
        // Sends the write through DBFlow's async() wrapper instead of saving on the calling
        // thread.
        return async().save();
    }

    public void setHostHardwareID(String hostHardwareID) {
        this.hostHardwareID = hostHardwareID;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setMatterDeviceInfo(MatterDeviceInfo matterDeviceInfo) {
        this.matterDeviceInfo = matterDeviceInfo;
    }

    public void setMatterEnrollmentInfo(@Nullable MatterEnrollmentInfo matterEnrollmentInfo) {
        this.matterEnrollmentInfo = matterEnrollmentInfo;
    }

    @NonNull
    @Override
    public String toString() {
        // Shows only identifying fields; ID lists, keys and other data are left out.
        return "LockData{" +
                "type=" + type +
                ", id=" + LockID +
                ", name=" + LockName +
                ", serial=" + SerialNumber +
                ", mac=" + macAddress +
                ", firmwareVersion=" + currentFirmwareVersion +
                '}';
    }

    public LockData(Lock lock) {
        LockName = lock.getName();
        type = lock.getType().getIntType();
        LockID = lock.getID();
        HouseID = lock.getHouseID();
        houseName = lock.getHouseName();
        SerialNumber = lock.getSerial();
        sku = lock.getSku();
        macAddress = lock.getMacAddress();
        currentFirmwareVersion = lock.getFirmwareVersion();
        // Stays null when the lock has no keypad, matching the nullable getter.
        keypadID = lock.hasKeypad() ? lock.getKeypad().getID() : null;
        pubsubChannel = lock.getChannel();
        pubsubProtocol = lock.getProtocol().toString();
        pubsubURL = lock.getProtocolURL();

        // Users are reduced to their user IDs; the full User data is not kept here.
        for (User user : lock.getOwners()) {
            ownerIDs.add(user.getUserID());
        }

        for (User user : lock.getGuests()) {
            guestIDs.add(user.getUserID());
        }

        // Invited users are split by their invitation's type. Those at the guest access level go
        // to invitedGuestIDs and all others go to invitedIDs, each stored by best identifier
        // rather than user ID.
        for (User user : lock.getInvitedGuests()) {
            if (lock.getInvitation(user).type.equals(AccessLevel2.GUEST.getLevel())) {
                invitedGuestIDs.add(user.getBestIdentifier());
            } else {
                invitedIDs.add(user.getBestIdentifier());
            }
        }

        // Keys from the three lock lists are appended in the order created, loaded, deleted, each
        // tagged with the matching OfflineKey constant.
        for (Lock.Key key :
                lock.getCreatedKeys()) {
            offlineKeys.add(new OfflineKey(key, OfflineKey.CREATED));
        }
        for (Lock.Key key :
                lock.getLoadedKeys()) {
            offlineKeys.add(new OfflineKey(key, OfflineKey.LOADED));
        }
        for (Lock.Key key :
                lock.getDeletedKeys()) {
            offlineKeys.add(new OfflineKey(key, OfflineKey.DELETED));
        }

        for (String ruleID : lock.getRuleIDs()) {
            ruleIDs.add(ruleID);
        }

        // The lock's parameter map becomes a JSON object tree, which getParametersToSet later
        // reads back into longs.
        parametersToSet = GsonProvider2.getGson().toJsonTree(lock.getParametersToSet()).getAsJsonObject();
        // Stored as the zone's ID text so the timezone getters can rebuild it.
        timezone = lock.getLockTimezone().getID();
        isGalileoBundle = lock.isGalileoBundle();
        zwaveEnabled = lock.getZwaveEnabled();
        isHomeKitEnabled = lock.getIsHomekitEnabled();
        zwaveDSK = lock.getZwaveDSK();
        // Absent host info leaves the field null, which getUnityHostLockInfo turns into its
        // placeholder.
        Optional<DeviceVersionInfo> unityInfo = lock.getUnityHostInfo();
        if (unityInfo.isPresent()) {
            unityHostInfo = GsonProvider2.getGson().toJson(unityInfo.get());
        } else {
            unityHostInfo = null;
        }
        hostHardwareID = lock.getHostHardwareID();
        remoteOperateSecret = lock.getRemoteOperateSecret();
        moduleSerialNumber = lock.getModuleSerialNumber();
        accessScheduleAllowed = lock.isAccessScheduleAllowed();
        moduleEnrollmentStatus = lock.getModuleEnrollmentStatusString();
        matterDeviceInfo = lock.getMatterDeviceInfo();
        matterEnrollmentInfo = lock.getMatterEnrollmentInfo();
        createdAt = lock.getCreatedAt();
    }
}
