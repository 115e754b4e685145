package unnamed;

import com.bradalia.luna.model.Lock;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * A device's auto-unlock entry: the home location, whether auto-unlock is on, and the last
 * arrival action ("cameHome" or "wentOut"), stored in the DeviceLocation table
 * (DeviceLocationTable) keyed by deviceID. The auto-unlock screens and services know it as
 * AutoUnlockEntry.
 */
public class DeviceLocation extends ModelBase {
    String deviceId;
    String houseId;
    double latitude;
    double longitude;
    String previousAction;
    double previousDistance;
    boolean autoUnlockEnabled;
    long uploadTimestamp;
    long autoUnlockingUntilTimestamp;
    long exitedHomeTimestamp;
    String homeWiFiSsid;
    String homeWiFiMac;
    String transitMode;
    boolean statusNotificationsEnabled;

    public DeviceLocation() {
    }

    public DeviceLocation(Lock lock) {
        deviceId = lock.getID();
        houseId = lock.getHouseID();
    }

    public static DeviceLocation findByDeviceId(String deviceId) {
        return SQLite.select().from(DeviceLocation.class)
                .where(DeviceLocationTable.deviceIdColumn.eq(deviceId)).querySingle();
    }

    /** Locks are keyed by their lock id, so this is the device lookup. */
    public static DeviceLocation findByLockId(String lockId) {
        return findByDeviceId(lockId);
    }

    public static DeviceLocation forLock(String lockId) {
        return findByDeviceId(lockId);
    }

    public static List<DeviceLocation> findAll(SQLOperator condition) {
        return SQLite.select().from(DeviceLocation.class).where(condition).queryList();
    }

    public static List<DeviceLocation> getAll() {
        return SQLite.select().from(DeviceLocation.class).queryList();
    }

    public static List<DeviceLocation> listAll() {
        return getAll();
    }

    public static List<DeviceLocation> getEnabledEntries() {
        return findAll(DeviceLocationTable.autoUnlockEnabledColumn.eq(true));
    }

    public static boolean isAnyEnabled() {
        return !getEnabledEntries().isEmpty();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public void setHomeLocation(double latitude, double longitude) {
        setLocation(latitude, longitude);
    }

    public boolean isEnabled() {
        return autoUnlockEnabled;
    }

    public void setEnabled(boolean enabled) {
        autoUnlockEnabled = enabled;
    }

    // The last arrival action ("cameHome" / "wentOut") is read and written under several names.

    public String getPreviousAction() {
        return previousAction;
    }

    public void setPreviousAction(String action) {
        previousAction = action;
    }

    public String getState() {
        return previousAction;
    }

    public void setState(String action) {
        previousAction = action;
    }

    public String getArrivalState() {
        return previousAction;
    }

    public void setArrivalState(String action) {
        previousAction = action;
    }

    public String getStatus() {
        return previousAction;
    }

    public void setReason(String action) {
        previousAction = action;
    }

    public void setArrivedHome(boolean arrived) {
        previousAction = arrived ? "cameHome" : "wentOut";
    }

    /** Auto-unlock is under way until autoUnlockingUntilTimestamp (ms). */
    public boolean isActive() {
        return autoUnlockingUntilTimestamp > System.currentTimeMillis();
    }

    /** Ends an auto-unlock under way, recording why as the last action. */
    public void cancel(String reason) {
        autoUnlockingUntilTimestamp = 0;
        previousAction = reason;
    }

    public String getWifiSsid() {
        return homeWiFiSsid;
    }

    public void setWifiSsid(String ssid) {
        homeWiFiSsid = ssid;
    }
}
