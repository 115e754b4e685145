/*
 * Keeps PeripheralInfo objects in a map keyed by peripheral id upper-cased with Locale.ROOT, so
 * lookups ignore letter case. getInstance hands out the static instance and throws until that
 * instance has been assigned. The typed getters return null unless the stored entry both reports
 * the matching type and is of the matching class. Entries are stored by reference, so later
 * changes to a cached object are seen by every lookup.
 */
package com.tallevo.ble2;

import androidx.annotation.VisibleForTesting;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.Logger2;
import unnamed.LoggerFactory4;

public class PeripheralInfoCache {

    public static final Logger2 LOG = LoggerFactory4.getLogger(PeripheralInfoCache.class);

    public final Map<String, PeripheralInfo> peripheralInfos;

    @VisibleForTesting
    public static PeripheralInfoCache instance;

    /**
     * Throws IllegalStateException while instance is still null.
     */
    public static PeripheralInfoCache getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Can't getInstance for PeripheralInfoCache because singleton has not yet been created." +
                    "You need to call createInstance first");
        } else {
            return instance;
        }
    }

    public PeripheralInfoCache() {
        this.peripheralInfos = new HashMap<>();
    }

    /**
     * Both checks are needed: an entry that reports Keypad but is not a KeypadInfo yields null
     * instead of a ClassCastException.
     */
    public KeypadInfo getKeypadInfo(String peripheralId) {
        final PeripheralInfo peripheralInfo = getPeripheralInfo(peripheralId);
        if (peripheralInfo != null && peripheralInfo.getType() == PeripheralInfo.Type.Keypad && peripheralInfo instanceof KeypadInfo) {
            return (KeypadInfo) peripheralInfo;
        } else {
            return null;
        }
    }

    public LockInfo getLockInfo(String peripheralId) {
        final PeripheralInfo peripheralInfo = getPeripheralInfo(peripheralId);
        if (peripheralInfo != null && peripheralInfo.getType() == PeripheralInfo.Type.Lock && peripheralInfo instanceof LockInfo) {
            return (LockInfo) peripheralInfo;
        } else {
            return null;
        }
    }

    /**
     * Example: "ab12" and "AB12" find the same entry; a null id throws NullPointerException.
     */
    public PeripheralInfo getPeripheralInfo(String peripheralId) {
        return this.peripheralInfos.get(peripheralId.toUpperCase(Locale.ROOT));
    }

    /**
     * A second put with the same id, in any letter case, replaces the earlier entry.
     */
    public void putPeripheralInfo(PeripheralInfo peripheralInfo) {
        if (peripheralInfo == null) {
            throw new IllegalArgumentException("PeripheralInfo cannot be null inside putPeripheralInfo");
        }
        if (peripheralInfo.getPeripheralId() == null) {
            throw new IllegalArgumentException("peripheralInfo.peripheralId cannot be null inside putPeripheralInfo");
        }
        LOG.info("Updating PeripheralInfoCache for peripheral {}", peripheralInfo.getPeripheralId());
        peripheralInfos.put(peripheralInfo.getPeripheralId().toUpperCase(Locale.ROOT), peripheralInfo);
    }

    /**
     * Removing an id that is not present changes nothing.
     */
    public void removePeripheralInfo(String peripheralId) {
        if (peripheralId == null) {
            throw new IllegalArgumentException("peripheralId cannot be null inside removePeripheralId");
        }
        LOG.info("Removing peripheralId {} from PeripheralInfoCache", peripheralId);
        peripheralInfos.remove(peripheralId.toUpperCase(Locale.ROOT));
    }
}
