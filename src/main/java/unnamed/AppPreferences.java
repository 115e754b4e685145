/*
 * Keeps app-wide settings, per-device counters and one-shot flags in a single SharedPreferences
 * file that init opens, and every other static method reads or writes through the shared
 * preferences field, so init must run first. Most setters write with apply, which updates memory
 * at once and saves to disk in the background; the install ID and two debug flags use commit,
 * which writes synchronously. Per-device values are keyed either by appending a device ID or by a
 * per-type key picked in a switch. Operation counts feed the doorbell call totals, and a lock or
 * keypad operation stamps the install date when none is recorded.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.model.AugDevice;
import com.bradalia.luna.model.Keypad;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.doorbell.Doorbell;
import com.bradalia.luna.system.globalconfig.GlobalConfig;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.joda.time.DateTime;

final public class AppPreferences {
    /**
     * Class logger; here it records changes to the mandatory firmware list.
     */
    public static final Logger4 log = LoggerProvider.getLogger(AppPreferences.class);

    /**
     * Stays null until init; init does its setup only while this is null, so a second init call,
     * or one after a test has assigned this field, leaves every field as it is.
     */
    @VisibleForTesting
    public static SharedPreferences preferences;
    /**
     * Backs getGlobalConfig; created in init from the same context.
     */
    public static GlobalConfigStore globalConfigHolder;

    public static void reset() {
    }

    /**
     * Opens the file through the application context in mode 0 (Context.MODE_PRIVATE); the stored
     * firmware set is copied into a new HashSet because the set getStringSet returns is not to be
     * changed in place.
     */
    public static void init(Context applicationContext) {
        if (preferences == null) {
            preferences = applicationContext.getApplicationContext().getSharedPreferences("com.bradalia.luna", 0);
            globalConfigHolder = new GlobalConfigStore(applicationContext);
            mandatoryFirmwareUpdates = new HashSet<>(preferences.getStringSet("manadatoryFirmwareUpdateList", Collections.EMPTY_SET));
        }
    }

    /**
     * The key is the fixed prefix followed directly by the lock ID, so each lock has its own
     * entry, e.g. lock ID "abc" gives "lowBatteryAlertSnoozeabc"; the range of at least 1 keeps
     * stored values apart from the getter's -1.
     */
    public static void setLowBatteryAlertSnooze(@NonNull Lock lock, @IntRange(from = 1) long dateTimeMilis) {
        preferences.edit().putLong("lowBatteryAlertSnooze".concat(lock.getID()), dateTimeMilis).apply();
    }

    /**
     * Returns -1 when no snooze was ever stored for this lock.
     */
    public static long getLowBatteryAlertSnooze(@NonNull Lock lock) {
        return preferences.getLong("lowBatteryAlertSnooze".concat(lock.getID()), -1);
    }

    /** Records that the setup of [lockId] finished (SmartLockSetupActivity's last step). */
    public static void setLockSetupComplete(String lockId, boolean complete) {
        // The "lockSetup." prefix is what clearSetupState matches, so this entry goes with the
        // rest of the setup state.
        preferences.edit().putBoolean("lockSetup.complete." + lockId, complete).apply();
    }

    /** Forgets the saved lock-setup state (every "lockSetup." entry), so the next setup starts fresh. */
    public static void clearSetupState() {
        SharedPreferences.Editor editor = preferences.edit();
        // Keys are only read from getAll and removed through the editor, whose changes take effect
        // at the single apply after the loop, so the map being iterated does not change.
        for (String key : preferences.getAll().keySet()) {
            if (key.startsWith("lockSetup.")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static void setLockCapsSynced(boolean value) {
        preferences.edit().putBoolean("lockCapsSynced", value).apply();
    }

    public static boolean isLockCapsSynced() {
        return preferences.getBoolean("lockCapsSynced", false);
    }

    /**
     * One entry per keypad, keyed by the prefix plus the keypad ID; reads default to false.
     */
    public static void setKeypadUpdateDialogShown(Keypad keypad, boolean shown) {
        preferences.edit().putBoolean("dialog_update_" + keypad.getID(), shown).apply();
    }

    public static boolean isKeypadUpdateDialogShown(Keypad keypad) {
        return preferences.getBoolean("dialog_update_" + keypad.getID(), false);
    }

    public static void setDoorbellAvrShown(boolean shown) {
        preferences.edit().putBoolean("doorbell.avr.shown", shown).apply();
    }

    public static boolean isDoorbellAvrShown() {
        return preferences.getBoolean("doorbell.avr.shown", false);
    }

    /**
     * Each listed device type has its own key; a type outside the switch writes nothing, and a
     * null type throws NullPointerException when switched on.
     */
    public static void setAskForFeedback(AugDeviceType augDeviceType, boolean shown) {
        switch (augDeviceType) {
            case KEYPAD:
                preferences.edit().putBoolean("mercury.askForFeedback", shown).apply();
                break;
            case CHIME:
                preferences.edit().putBoolean("nix.askForFeedback", shown).apply();
                break;
            case DOORBELL:
                preferences.edit().putBoolean("mars.askForFeedback", shown).apply();
                break;
            case BRIDGE:
                preferences.edit().putBoolean("venus.askForFeedback", shown).apply();
                break;
            case LOCK:
                preferences.edit().putBoolean("askForFeedback", shown).apply();
                break;
        }
    }

    /**
     * Listed types default to true, so feedback is asked until false is stored; any type outside
     * the switch gets false.
     */
    public static boolean isAskForFeedback(AugDeviceType augDeviceType) {
        switch (augDeviceType) {
            case KEYPAD:
                return preferences.getBoolean("mercury.askForFeedback", true);
            case CHIME:
                return preferences.getBoolean("nix.askForFeedback", true);
            case DOORBELL:
                return preferences.getBoolean("mars.askForFeedback", true);
            case BRIDGE:
                return preferences.getBoolean("venus.askForFeedback", true);
            case LOCK:
                return preferences.getBoolean("askForFeedback", true);
        }

        return false;
    }

    public static String getApiRoot(String def) {
        return preferences.getString("debug.apiRoot", def);
    }

    public static void setApiRoot(String value) {
        preferences.edit().putString("debug.apiRoot", value).apply();
    }

    /** The address of a Wi-Fi device on its own access point during setup (doorbell, Connect bridge). */
    public static String getBridgeRoot(String def) {
        return preferences.getString("debug.bridgeRoot", def);
    }

    public static void setDebugLogServerResponses(boolean value) {
        preferences.edit().putBoolean("debug.logServerResponses", value).apply();
    }

    public static boolean isDebugLogServerResponses() {
        return preferences.getBoolean("debug.logServerResponses", false);
    }

    public static void setDebugShowToast(boolean value) {
        preferences.edit().putBoolean("debug.showToast", value).apply();
    }

    public static boolean isDebugShowToast() {
        return preferences.getBoolean("debug.showToast", false);
    }

    /**
     * Returns 0 when never set; incrementOperationCount treats 0 as "not recorded".
     */
    public static long getInstallDate() {
        return preferences.getLong("installDate", 0);
    }

    public static void setInstallDate(long value) {
        preferences.edit().putLong("installDate", value).apply();
    }

    public static boolean isDebugForceOffline() {
        return preferences.getBoolean("debug.forceOffline", false);
    }

    public static void setDebugForceOffline(boolean value) {
        preferences.edit().putBoolean("debug.forceOffline", value).apply();
    }

    /**
     * Hydra and every other doorbell type share the third key; getOperationCountForDevice reads
     * these keys and incrementOperationCount writes them.
     */
    public static String getCallCountSuccessKey(Doorbell.DoorbellType doorbellType) {
        switch (doorbellType) {
            case Mars1:
                return "mars.callCount.success";
            case Mars2:
                return "mars.callCount.success2";
            case Hydra:
            default:
                return "mars.callCount.success3";
        }
    }

    /**
     * Same type-to-key mapping as the success keys, for the totals kept by the doorbell call count
     * methods.
     */
    public static String getCallCountTotalKey(Doorbell.DoorbellType doorbellType) {
        switch (doorbellType) {
            case Mars1:
                return "mars.callCount.total";
            case Mars2:
                return "mars.callCount.total2";
            case Hydra:
            default:
                return "mars.callCount.total3";
        }
    }

    /**
     * Passing no device makes the result the sum over all keys for the type.
     */
    public static int getOperationCount(AugDeviceType type) {
        return getOperationCountForDevice(type, null);
    }

    /**
     * Bridges have one counter whatever the device; doorbells and chimes pick a key by doorbell
     * type, locks and keypads by lock type, and a null device sums all keys of its group. E.g. for
     * LOCK with opCount3=2, opCount4=0, opCount5=1 and opCount=4, a null device returns 7. Other
     * types return 0.
     */
    public static int getOperationCountForDevice(AugDeviceType augDeviceType, @Nullable AugDevice augDevice) {
        switch (augDeviceType) {
            case BRIDGE:
                return preferences.getInt("venus.operation.success", 0);
            case CHIME:
            case DOORBELL:
                if (augDevice != null) {
                    Doorbell doorbell = augDevice.getAsDoorbell();
                    return preferences.getInt(getCallCountSuccessKey(doorbell.getDoorbellType()), 0);
                } else {
                    return preferences.getInt(getCallCountSuccessKey(Doorbell.DoorbellType.Mars1), 0) +
                            preferences.getInt(getCallCountSuccessKey(Doorbell.DoorbellType.Mars2), 0) +
                            preferences.getInt(getCallCountSuccessKey(Doorbell.DoorbellType.Hydra), 0);
                }
            case KEYPAD:
            case LOCK:
                if (augDevice != null) {
                    Lock lock = augDevice.getAsLock();
                    // Europa, Callisto and UnityGen1 have their own keys; every other lock type
                    // shares "opCount".
                    switch (lock.getType()) {
                        case Europa:
                            return preferences.getInt("opCount3", 0);
                        case Callisto:
                            return preferences.getInt("opCount4", 0);
                        case UnityGen1:
                            return preferences.getInt("opCount5", 0);
                        default:
                            return preferences.getInt("opCount", 0);
                    }
                } else {
                    return preferences.getInt("opCount3", 0) +  preferences.getInt("opCount4", 0) +  preferences.getInt("opCount5", 0) +  preferences.getInt("opCount", 0);
                }
            default:
                return 0;
        }
    }

    /**
     * Reads the current count for the same device, adds one and writes it back to the key that
     * read used, so the key choices here must match getOperationCountForDevice. Bridges count even
     * with a null device; the other groups need a device of the matching kind, and types outside
     * the switch change nothing.
     */
    public static void incrementOperationCount(AugDeviceType augDeviceType, @Nullable AugDevice augDevice) {
        switch (augDeviceType) {
            case BRIDGE: {
                preferences.edit().putInt("venus.operation.success", getOperationCountForDevice(augDeviceType, augDevice) + 1).apply();
                break;
            }
            case DOORBELL:
            case CHIME: {
                // The device is required because with null the read would return the sum of all
                // three counters: with counts 2, 3 and 4, the value 10 would be written into one
                // key.
                if (augDevice != null && augDevice.isDoorbell()) {
                    Doorbell doorbell = augDevice.getAsDoorbell();
                    preferences.edit().putInt(getCallCountSuccessKey(doorbell.getDoorbellType()), getOperationCountForDevice(augDeviceType, augDevice) + 1).apply();
                }
                break;
            }
            case KEYPAD:
            case LOCK: {
                if (augDevice != null && augDevice.isLock()) {
                    String key;
                    Lock lock = augDevice.getAsLock();
                    // Mirrors the lock-type switch in getOperationCountForDevice; change both
                    // together.
                    switch (lock.getType()) {
                        case Europa:
                            key = "opCount3";
                            break;
                        case Callisto:
                            key = "opCount4";
                            break;
                        case UnityGen1:
                            key = "opCount5";
                            break;
                        default:
                            key = "opCount";
                            break;
                    }
                    preferences.edit().putInt(key, getOperationCountForDevice(augDeviceType, augDevice) + 1).apply();
                    if (getInstallDate() == 0) {
                        // The install date was never recorded, so it is recorded here.
                        AppPreferences.setInstallDate(System.currentTimeMillis());
                    }
                }
                break;
            }
        }
    }

    /**
     * getDoorbellCallCount may first seed or raise the stored total, and the result plus one is
     * then written back.
     */
    public static void incrementDoorbellCallCount(Doorbell doorbell) {
        if (doorbell != null && doorbell.isDoorbell()) {
            setDoorbellCallCount(doorbell, getDoorbellCallCount(doorbell) + 1);
        }
    }

    /**
     * Every doorbell of the same type shares one total.
     */
    public static void setDoorbellCallCount(Doorbell doorbell, int count) {
        preferences.edit().putInt(getCallCountTotalKey(doorbell.getDoorbellType()), count).apply();
    }

    /**
     * A stored -1 default tells a missing total apart from a stored 0; a null or non-doorbell
     * argument returns 0 and stores nothing.
     */
    public static int getDoorbellCallCount(@NonNull Doorbell doorbell) {
        int doorbellCallCount = 0;
        if (doorbell != null && doorbell.isDoorbell()) {
            doorbellCallCount = preferences.getInt(getCallCountTotalKey(doorbell.getDoorbellType()), -1);
            if (doorbellCallCount == -1) {
                // No total stored yet: start from the success count.
                doorbellCallCount = getOperationCountForDevice(AugDeviceType.DOORBELL, doorbell);
                // Saving the seeded value makes later calls take the other branch.
                setDoorbellCallCount(doorbell, doorbellCallCount);
            } else {
                // E.g. stored total 5 and success count 8: the total is raised to 8 and saved,
                // then returned.
                int operationCount = preferences.getInt(getCallCountSuccessKey(doorbell.getDoorbellType()), -1);
                if (operationCount > doorbellCallCount) {
                    // The total never stays below the success count.
                    doorbellCallCount = operationCount;
                    setDoorbellCallCount(doorbell, doorbellCallCount);
                }
            }
        }
        return doorbellCallCount;
    }

    public static void setDebugDisableFirmwareUpdates(boolean value) {
        preferences.edit().putBoolean("debug.disableFirmwareUpdates", value).apply();
    }

    public static boolean isDebugDisableFirmwareUpdates() {
        return preferences.getBoolean("debug.disableFirmwareUpdates", false);
    }

    /**
     * In-memory copy of the stored list, loaded by init and null before it, so
     * isFirmwareUpdateMandatory needs init first.
     */
    public static Set<String> mandatoryFirmwareUpdates;
    public static boolean isFirmwareUpdateMandatory(String serialNumber) {
        return mandatoryFirmwareUpdates.contains(serialNumber);
    }

    public static void setFirmwareUpdateMandatory(String serialNumber, boolean enabled) {
        // add and remove return true only when the set changed, so the preferences are written
        // only on a real change; adding a serial that is already listed writes nothing. The whole
        // set is written each time.
        if (enabled ? mandatoryFirmwareUpdates.add(serialNumber) : mandatoryFirmwareUpdates.remove(serialNumber)) {
            log.debug("Saving change to mandatory firmware update entry for {} {}", AugustUtils.asIdentity(serialNumber), enabled);
            preferences.edit().putStringSet("manadatoryFirmwareUpdateList", mandatoryFirmwareUpdates).apply();
        }
    }

    public static void setDebugRemoteLogging(boolean value) {
        preferences.edit().putBoolean("debug.remotelogging", value).apply();
    }

    public static boolean isDebugRemoteLogging() {
        return preferences.getBoolean("debug.remotelogging", false);
    }


    /**
     * commit writes synchronously, so the ID is on disk when this returns.
     */
    public static void setInstallId(String installId) {
        preferences.edit().putString("installID", installId).commit();
    }

    /**
     * The first call generates a random UUID string and stores it; later calls return that same ID
     * until setInstallId replaces it.
     */
    public static String getInstallId() {
        if (preferences.getString("installID", null) == null) {
            setInstallId(UUID.randomUUID().toString());
        }

        return preferences.getString("installID", null);
    }

    public static void setDebugNativeAuthenticationDisabled(boolean value) {
        preferences.edit().putBoolean("debug.nativeAuthenticationDisabled", value).commit();
    }

    public static boolean isDebugNativeAuthenticationDisabled() {
        return preferences.getBoolean("debug.nativeAuthenticationDisabled", false);
    }

    public static void setDebugGlobalConfigDisabled(boolean value) {
        preferences.edit().putBoolean("debug.globalConfigDisabled", value).commit();
    }

    public static boolean isDebugGlobalConfigDisabled() {
        return preferences.getBoolean("debug.globalConfigDisabled", false);
    }

    public static void setDebugChooseLock(boolean value) {
        preferences.edit().putBoolean("debug.chooseLock", value).apply();
    }

    public static boolean isDebugChooseLock() {
        return preferences.getBoolean("debug.chooseLock", false);
    }

    /**
     * Each call builds a new GlobalConfig over the holder; init must have run or the holder is
     * null.
     */
    @Nullable
    public static GlobalConfig getGlobalConfig() {
        // A config was stored once its created time is set; until then there is none.
        return globalConfigHolder.hasCreatedTime() ? new GlobalConfig(globalConfigHolder) : null;
    }

    /**
     * The Boolean is unboxed for putBoolean, so null throws NullPointerException; the same holds
     * for the two tooltip setters.
     */
    public static void setCameraGridMode(Boolean isCurrentlyGridMode) {
        preferences.edit().putBoolean("camera.display.mode.setting.grid", isCurrentlyGridMode).apply();
    }

    public static boolean isCameraGridMode() {
        return preferences.getBoolean("camera.display.mode.setting.grid", false);
    }

    public static void setCameraDetectionTooltipShown(Boolean showDetectionToolTip) {
        preferences.edit().putBoolean("camera.detection.setting.show.tooltip", showDetectionToolTip).apply();
    }

    /**
     * Returns true until false is stored.
     */
    public static boolean isCameraDetectionTooltipShown() {
        return preferences.getBoolean("camera.detection.setting.show.tooltip", true);
    }

    public static void setCameraPrivacyTooltipShown(Boolean showDetectionToolTip) {
        preferences.edit().putBoolean("camera.privacy.setting.show.tooltip", showDetectionToolTip).apply();
    }

    public static boolean isCameraPrivacyTooltipShown() {
        return preferences.getBoolean("camera.privacy.setting.show.tooltip", true);
    }

    /**
     * Both keys get the same timestamp in one edit, so they change together.
     */
    public static void setPromoRequestTime(AnalyticsKey key) {
        long promoReqTime = System.currentTimeMillis();

        preferences.edit().putLong(key.getKey(), promoReqTime)
                .putLong("promo.request", promoReqTime)
                .apply();
    }

    /**
     * Returns the exact time stored, so callers can use it without reading it back.
     */
    public static long recordAmazonRequest() {
        long time = System.currentTimeMillis();
        preferences.edit().putLong("amazon.request", time).apply();
        return time;
    }

    /**
     * With no stored time (0), the current time is stored first; apply updates memory at once, so
     * the following read sees it and later calls keep returning that time until
     * recordAmazonRequest overwrites it.
     */
    public static DateTime getAmazonRequestTime() {
        if (preferences.getLong("amazon.request", 0) == 0) {
            preferences.edit().putLong("amazon.request", DateTime.now().getMillis()).apply();
        }
        return new DateTime(preferences.getLong("amazon.request", 0));
    }

    /**
     * Writes under the key's own name, the same entry setPromoRequestTime writes.
     */
    public static void setKeyTime(AnalyticsKey key, long time) {
        preferences.edit().putLong(key.getKey(), time).apply();
    }


}
