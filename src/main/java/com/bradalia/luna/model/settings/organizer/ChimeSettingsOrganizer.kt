/*
 * Orders a chime's settings list for display by appending four section headers, then sorting every
 * entry by its key's rank in settingsMap, so each header sits just ahead of the settings it
 * introduces.
 */
package com.bradalia.luna.model.settings.organizer

import com.bradalia.luna.model.settings.setting.HeaderSetting
import unnamed.Setting
import unnamed.SettingsOrganizer

class ChimeSettingsOrganizer : SettingsOrganizer {
    val settingsMap: Map<String, Int> = hashMapOf(
            "chimeName" to 1,
            "volume" to 2,
            "doorbellAlerts" to 3,
            "doorbellTune" to 4,
            "doorbellLed" to 5,
            "motionAlerts" to 6,
            "motionTune" to 7,
            "motionLed" to 8,
            "utilities" to 9,
            "factoryReset" to 10,
            "information" to 11,
            "chimeDoorbell" to 12,
            "chimeSerial" to 13
    )

    override fun organize(settings: MutableList<Setting>) {
        settings.addAll(listOf(HeaderSetting("doorbellAlerts"),
                HeaderSetting("motionAlerts"),
                HeaderSetting("utilities"),
                HeaderSetting("information")))
        // The sort is stable, and keys missing from settingsMap rank as null, which sorts before
        // every ranked key.
        settings.sortBy { settingsMap[it.key] }
    }
}
