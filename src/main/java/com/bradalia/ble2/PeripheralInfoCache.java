/*
 * Keeps peripherals in memory, keyed by uppercased id, and persists them as JSON strings in a
 * private SharedPreferences file. A single instance is created once with createInstance and then
 * fetched with getInstance3, and load must be called to fill the map from storage. save rewrites
 * the whole preferences file from the map and adds a peripheralType field, which load uses to pick
 * the class to rebuild. putPeripheralInfo and clear call save after changing the map.
 */
package com.bradalia.ble2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import org.json.JSONObject;
import unnamed.Logger4;
import unnamed.LoggerProvider;

public class PeripheralInfoCache {
    /**
     * Keys are uppercase ids, because lookups and puts uppercase the id before using it.
     */
    public Map<String, PeripheralInfo> peripherals = new HashMap<>();
    public static final Logger4 LOGGER = LoggerProvider.getLogger(PeripheralInfoCache.class);
    /**
     * Set once by createInstance and returned as is from then on.
     */
    static public PeripheralInfoCache instance;
    public Context context;

    public PeripheralInfoCache(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null when creating PeripheralInfoCache");
        }
        this.context = context;
    }

    static public PeripheralInfoCache createInstance(Context context) {
        // Locking on the class stops concurrent first calls from creating two instances. A later
        // call keeps the first instance and its context, and the new context is ignored.
        synchronized (PeripheralInfoCache.class) {
            if (instance == null) {
                instance = new PeripheralInfoCache(context);
            } else {
                LOGGER.severe("Duplicate call to PeripheralInfoCache.createInstance().  " +
                        "You only need to call this function once.  Afterwards, use getInstance()");
            }
            return instance;
        }
    }

    /**
     * Throws until createInstance has run, so the two must be called in that order.
     */
    static public PeripheralInfoCache getInstance3() {
        if (instance == null) {
            throw new IllegalStateException("Can't getInstance for PeripheralInfoCache because singleton has not yet been created." +
                    "You need to call createInstance first");
        }
        return instance;
    }

    /**
     * Empties the map and then persists it, which also clears the stored preferences.
     */
    public void clear() {
        LOGGER.config("Clearing all saved data from the PeripheralInfoCache");
        peripherals.clear();
        save();
    }

    @Nullable
    public AlarmHub getAlarmHub(String alarmHubId) {
        PeripheralInfo peripheralInfo = getPeripheral(alarmHubId);
        // Each typed getter returns null both when the id is unknown and when the entry is of a
        // different type.
        if ((peripheralInfo != null) && (peripheralInfo.getPeripheralType() == PeripheralInfo.PeripheralType.AlarmHub) &&
                (peripheralInfo instanceof AlarmHub)) {
            return (AlarmHub) peripheralInfo;
        }
        return null;
    }

    @Nullable
    public KeypadInfo getKeypad(String serialNumber) {
        PeripheralInfo peripheralInfo = getPeripheral(serialNumber);
        if ((peripheralInfo != null) && (peripheralInfo.getPeripheralType() == PeripheralInfo.PeripheralType.Keypad) &&
                (peripheralInfo instanceof KeypadInfo)) {
            return (KeypadInfo) peripheralInfo;
        }
        return null;
    }

    @Nullable
    public LockPeripheralInfo getLock(String lockId) {
        PeripheralInfo peripheralInfo = getPeripheral(lockId);
        if ((peripheralInfo != null) && (peripheralInfo.getPeripheralType() == PeripheralInfo.PeripheralType.Lock) &&
                (peripheralInfo instanceof LockPeripheralInfo)) {
            return (LockPeripheralInfo) peripheralInfo;
        }
        return null;
    }

    @Nullable
    public PeripheralInfo getPeripheral(String peripheralId) {
        // Uppercasing the id makes lookups case-insensitive; for example, "abc123" finds an entry
        // stored under "ABC123".
        return peripherals.get(peripheralId.toUpperCase());
    }

    public void load() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PeripheralInfoCache", Context.MODE_PRIVATE);
        Map<String, ?> keyMap = sharedPreferences.getAll();
        // The map is emptied before reading, so entries that are not in storage are dropped.
        peripherals.clear();
        for (Object peripheralObj : keyMap.values()) {
            // Every stored value is read as a string written by save.
            String preferenceJsonString = (String) peripheralObj;
            try {
                JSONObject json = new JSONObject(preferenceJsonString);
                // A record without peripheralType is read as a Lock. A name that matches no enum
                // constant makes valueOf throw IllegalArgumentException, which propagates out of
                // load because only JSONException is caught.
                PeripheralInfo.PeripheralType peripheralType = PeripheralInfo.PeripheralType.valueOf(json.optString("peripheralType", PeripheralInfo.PeripheralType.Lock.name()));
                switch (peripheralType) {
                    case Lock:
                        LockPeripheralInfo lockInfo = new LockPeripheralInfo(json);
                        // Each entry is keyed by its class's own id getter; KeypadInfo has already
                        // uppercased its serial number.
                        peripherals.put(lockInfo.getLockId(), lockInfo);
                        LOGGER.finer("Loaded LockInfo for lockId {}", lockInfo.getLockId());
                        break;
                    case Keypad:
                        KeypadInfo keypadInfo = new KeypadInfo(json);
                        peripherals.put(keypadInfo.getSerialNumber(), keypadInfo);
                        LOGGER.finer("Loaded KeypadInfo for keypad {}", keypadInfo.getSerialNumber());
                        break;
                    case AlarmHub:
                        AlarmHub alarmHub = new AlarmHub(json);
                        peripherals.put(alarmHub.getPeripheralId(), alarmHub);
                        LOGGER.finer("Loaded AlarmHubInfo for AlarmHub {}", alarmHub.getPeripheralId());
                        break;
                    default:
                        throw new IllegalArgumentException(String.format("Unhandled peripheralType %s inside PeripheralInfoCache.load", peripheralType));
                }
            } catch (JSONException e) {
                LOGGER.failure("Failed to load object into PeripheralInfoCache.", e);
            }
        }
    }

    public void putPeripheralInfo(PeripheralInfo peripheralInfo) {
        if (peripheralInfo == null) {
            throw new IllegalArgumentException("PeripheralInfo cannot be null inside putPeripheralInfo");
        }
        if (peripheralInfo.getPeripheralId() == null) {
            throw new IllegalArgumentException("peripheralInfo.peripheralId cannot be null inside putPeripheralInfo");
        }
        LOGGER.finer("Updating PeripheralInfoCache for peripheral {}", peripheralInfo.getPeripheralId());
        // The entry is stored under the uppercased id, matching getPeripheral, and then written
        // through to storage at once.
        peripherals.put(peripheralInfo.getPeripheralId().toUpperCase(), peripheralInfo);
        save();
    }

    public void removePeripheralId(String peripheralId) {
        if (peripheralId == null) {
            throw new IllegalArgumentException("peripheralId cannot be null inside removePeripheralId");
        }
        LOGGER.finer("Removing peripheralId {} from PeripheralInfoCache", peripheralId);
        // Changes only the in-memory map; the removal reaches storage on the next save.
        peripherals.remove(peripheralId.toUpperCase());
    }

    public void save() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("PeripheralInfoCache", Context.MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        // Clearing first makes storage mirror the map exactly, so removed ids disappear from the
        // file.
        sharedPreferencesEditor.clear();
        for (PeripheralInfo peripheralInfo : peripherals.values()) {
            try {
                JSONObject json = peripheralInfo.toJson();
                json.put("peripheralType", peripheralInfo.getPeripheralType().name());
                String jsonString = json.toString();
                // Preference keys use the id as returned, not uppercased, but load ignores these
                // keys and rebuilds the map keys from the JSON.
                sharedPreferencesEditor.putString(peripheralInfo.getPeripheralId(), jsonString);
            } catch (JSONException e) {
                LOGGER.critical("Failed to save PeripheralInfo for peripheralId {}", peripheralInfo.getPeripheralId(), e);
            }
        }
        // apply writes to disk asynchronously, so the change is visible in memory at once but may
        // reach storage later.
        sharedPreferencesEditor.apply();
    }

}
