/*
 * Turns a Doorbell into a flat record that DBFlow can store, since the class extends BaseModel,
 * and reads it back through getters. The converting constructor copies the identifiers and sorts
 * users into accepted users and pending invites. It also turns settings, telemetry and user
 * settings into Gson JsonObject trees, and records WebRTC and TCP wakeup support as features.
 * getFeatures rebuilds a typed set from the untyped feature list. getChimes loads chimes lazily
 * through the injected ChimeRepository. Every constructor chains to the no-arg one, so injection
 * runs before any field copying.
 */
package com.bradalia.luna.model.intermediary;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.model.User;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.model.doorbell.ITelemetry;
import com.bradalia.luna.model.doorbell.settings.IDoorbellSettings;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import unnamed.AppComponent;
import unnamed.ChimeRepository;
import unnamed.GsonProvider2;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.google.gson.JsonObject;

public class DoorbellData extends BaseModel {
    /**
     * The constructor puts identifier strings into users and invites, and DoorbellFeature values
     * into features; getFeatures accepts both String and DoorbellFeature entries.
     */
    List users = new ArrayList();
    List invites = new ArrayList();
    List features = new ArrayList();

    String doorbellID;
    String name;
    String lockID;
    String serialNumber;
    String firmwareVersion;
    String bridgeID;
    String pubsubChannel;
    /**
     * getSettings, getTelemetry and getUserSettings return these JSON trees as stored; settingsRaw
     * and telemetryRaw are null when the source doorbell had none.
     */
    JsonObject settingsRaw;
    JsonObject telemetryRaw;
    JsonObject userSettingsRaw;
    String recentImageURL;
    String recentImageTimestamp;
    String houseID;
    String houseName;
    String locationName;
    String intellivisionDeviceID;
    String pubsubProtocol;
    String pubsubURL;
    String kinesisChannelARN;
    String status;
    boolean webrtc;
    /**
     * Filled by dependency injection, not copied from the Doorbell; chimes stays null until
     * getChimes first loads it.
     */
    ChimeRepository chimeRepository;
    List<ChimeData> chimes;

    public DoorbellData() {
        AppComponent.get().inject(this);
    }

    public String getBridgeID() {
        return bridgeID;
    }

    @Deprecated
    public List<ChimeData> getChimes() {
        // The repository is queried again whenever the cached list is null or empty, so a doorbell
        // with no chimes queries it on every call.
        if (chimes == null || chimes.isEmpty()){
            chimes = chimeRepository.findChimesByDoorbellId(doorbellID);
        }
        return chimes;
    }

    public String getDoorbellID() {
        return doorbellID;
    }

    public Set<Doorbell.DoorbellFeature> getFeatures() {
        if (features != null && !features.isEmpty()) {
            // Builds a new EnumSet on each call. Strings go through fromString and are dropped
            // when it returns null, and entries of any other type are ignored; e.g. a list holding
            // such a String plus WEBRTC yields {WEBRTC}.
            EnumSet<Doorbell.DoorbellFeature> featureSet = EnumSet.noneOf(Doorbell.DoorbellFeature.class);
            for (Object feature : features) {
                if (feature instanceof String) {
                    Doorbell.DoorbellFeature doorbellFeature = Doorbell.DoorbellFeature.fromString((String)feature);
                    if (doorbellFeature != null) {
                        featureSet.add(doorbellFeature);
                    }
                } else if (feature instanceof Doorbell.DoorbellFeature) {
                    featureSet.add((Doorbell.DoorbellFeature)feature);
                }
            }
            return featureSet;
        }
        // A null or empty list yields an empty EnumSet, never null.
        return EnumSet.noneOf(Doorbell.DoorbellFeature.class);
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getHouseID() {
        return houseID;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getIntellivisionDeviceID() {
        return intellivisionDeviceID;
    }

    public List<String> getInviteIDs() {
        if (invites == null) {
            // A null invites list becomes an immutable empty list, so adding to the result then
            // fails, unlike getUserIDs, which substitutes a mutable ArrayList.
            invites = Collections.emptyList();
        }
        return invites;
    }

    public String getKinesisChannelARN() {
        return kinesisChannelARN;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLockID() {
        return lockID;
    }

    public String getName() {
        return name;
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

    public String getRecentImageTimestamp() {
        return recentImageTimestamp;
    }

    public String getRecentImageURL() {
        return recentImageURL;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public JsonObject getSettings() {
        return settingsRaw;
    }

    public String getStatus() {
        return status;
    }

    @Nullable
    public JsonObject getTelemetry() {
        return telemetryRaw;
    }

    public List<String> getUserIDs() {
        if (users == null) {
            users = new ArrayList<>();
        }
        return users;
    }

    @Nullable
    public JsonObject getUserSettings() {
        return userSettingsRaw;
    }

    @Override
    public boolean save() {
        // Saves through DBFlow's async() wrapper, so the write is queued rather than done on the
        // calling thread.
        return async().save();
    }

    public void setIntellivisionDeviceID(String intellivisionDeviceID) {
        this.intellivisionDeviceID = intellivisionDeviceID;
    }

    public DoorbellData(@NonNull Doorbell doorbell, @NonNull JsonObject rawSettingsData) {
        this(doorbell);
        // Replaces the settings tree that this(doorbell) built from the doorbell's own settings
        // with the supplied raw JSON.
        settingsRaw = rawSettingsData;
    }

    public DoorbellData(Doorbell doorbell) {
        this();
        doorbellID = doorbell.getID();
        name = doorbell.getName();
        lockID = doorbell.getLockId();
        serialNumber = doorbell.getSerial();
        firmwareVersion = doorbell.getFirmwareVersion();
        bridgeID = doorbell.getBridgeId();
        pubsubChannel = doorbell.getChannel();

        // Each user goes into exactly one list, invites if the doorbell reports them as invited
        // and users otherwise, stored by getBestIdentifier.
        for (User user : doorbell.getAllUsers()) {
            if (doorbell.isInvited(user)) {
                invites.add(user.getBestIdentifier());
            } else {
                users.add(user.getBestIdentifier());
            }
        }

        Gson gson = GsonProvider2.getGson();

        final IDoorbellSettings settings = doorbell.getDoorbellSettings();
        if (settings == null) {
            settingsRaw = null;
        } else {
            // The cast requires the DTO to serialize to a JSON object; a tree of any other kind
            // throws ClassCastException.
            settingsRaw = (JsonObject)gson.toJsonTree(settings.asDto(doorbell.getDoorbellType()));
        }

        final ITelemetry telemetry = doorbell.getTelemetry();
        if (telemetry == null) {
            telemetryRaw = null;
        } else {
            telemetryRaw = (JsonObject)gson.toJsonTree(telemetry.asDto());
        }

        userSettingsRaw = (JsonObject)gson.toJsonTree(doorbell.getDoorbellUserSettings());

        recentImageURL = doorbell.getRecentImage().url;
        recentImageTimestamp = doorbell.getRecentImage().timestamp;

        houseID = doorbell.getHouseID();
        houseName = doorbell.getHouseName();
        locationName = doorbell.getLocationName();
        intellivisionDeviceID = doorbell.getIVDeviceID();

        // Stored as the protocol's toString text, not the protocol value itself.
        pubsubProtocol = doorbell.getProtocol().toString();
        pubsubURL = doorbell.getProtocolURL();

        kinesisChannelARN = doorbell.getKinesisChannelARN();
        status = doorbell.getStatus();

        // The two support checks are independent, so features can end up with zero, one or both of
        // these entries.
        if (doorbell.supportsWebRtc()) {
            features.add(Doorbell.DoorbellFeature.WEBRTC);
        }

        if (doorbell.supportsTcpWakeup()) {
            features.add(Doorbell.DoorbellFeature.TCP_WAKEUP);
        }
    }
}
