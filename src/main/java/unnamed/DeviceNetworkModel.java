package unnamed;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * A home Wi-Fi network saved for a device's auto-unlock: the access point's MAC (BSSID), its
 * SSID and the device it belongs to, stored in the DeviceNetwork table (DeviceNetworkTable)
 * keyed by MAC.
 */
public class DeviceNetworkModel extends ModelBase {
    String mac;
    String ssid;
    String deviceId;

    public DeviceNetworkModel() {
    }

    public static List<DeviceNetworkModel> findAllForDevice(String deviceId) {
        return SQLite.select().from(DeviceNetworkModel.class)
                .where(DeviceNetworkTable.deviceIdProperty.eq(deviceId)).queryList();
    }

    public static void deleteByBssid(String bssid) {
        SQLite.delete(DeviceNetworkModel.class).where(DeviceNetworkTable.macProperty.eq(bssid)).execute();
    }

    public void set(String bssid, String ssid, String deviceId) {
        this.mac = bssid;
        this.ssid = ssid;
        this.deviceId = deviceId;
    }

    public String getBssid() {
        return mac;
    }

    public String getSsid() {
        return ssid;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
