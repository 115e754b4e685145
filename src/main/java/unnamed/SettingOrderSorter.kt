/*
 * Sorts a settings list in place by the position of each setting's key in the fixed settingKeys
 * array. It builds a key-to-index map on every organize call and compares settings through that
 * map.
 */
package unnamed

import java.util.TreeMap

class SettingOrderSorter : SettingsOrganizer {
    companion object {
        @JvmField
        val settingKeys = arrayOf(
                "lock_connection_state",
                "separator_1",
                "wifi_setup_notify_when_offline",
                "wifisetup_troubleshooting_help",
                "wifisetup_disconnect_lock",
                "wifisetup_device_information",
                "wifisetup_signal_strength",
                "wifisetup_firmware_version",
                "serial_number",
        )

        fun compareByOrder(map: Map<String, Int>, l: Setting, r: Setting): Int {
            // A key missing from the map gives null, and compareValues puts null before any index,
            // so unknown settings sort first. sortWith is stable, so those settings keep their
            // relative order.
            return compareValues(map[l.key], map[r.key])
        }
    }

    fun buildOrderMap(): Map<String, Int> {
        var index = 0
        // Example: lock_connection_state maps to 0 and serial_number to 8, and only lookups use
        // the map, so the TreeMap ordering does not matter.
        return settingKeys.fold(TreeMap<String, Int>()) { map, key ->
            map[key] = index
            index++
            map
        }.toMap()
    }

    // Sorts the settings by the position of their key in settingKeys
    override fun organize(settings: MutableList<Setting>) {
        val orderMap = buildOrderMap()
        settings.sortWith(Comparator { l, r ->
            compareByOrder(orderMap, l, r)
        })
    }

}
