package com.bradalia.luna.alarms.armDisarm

/**
 * Passes the hub id straight through to selectAlarm (which turns the hub's test mode off), with no check of its own.
 */
internal class DisableTestModeRef(private val fragment: AlarmArmDisarmFragment) : (String) -> Unit {
    override fun invoke(alarmHubId: String) {
        fragment.selectAlarm(alarmHubId)
    }
}
