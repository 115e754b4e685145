/*
 * Holds a status report for an external module as six read-only values set at construction: module
 * type, mode, sensor state, connection quality, raw rssi and an optional lock command error.
 * equals, hashCode and toString all cover the same six values, including the private rssi and
 * error. Two reports therefore match only when every value matches.
 */
package com.tallevo.device.communication.notification

import com.tallevo.device.communication.command.core.LockCommandError
import unnamed.ConnectionQuality
import unnamed.ConnectivityType2
import unnamed.ExtModuleMode
import unnamed.ExtModuleSensor
import unnamed.Notification

class ExtModuleStatusNotification(
    val moduleType: ConnectivityType2,
    val moduleStatus: ExtModuleMode,
    val registrationStatus: ExtModuleSensor,
    val signalStrength: ConnectionQuality,
    private val rssi: Int,
    private val error: LockCommandError?
) : Notification() {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtModuleStatusNotification) return false

        if (moduleType != other.moduleType) return false
        if (moduleStatus != other.moduleStatus) return false
        if (registrationStatus != other.registrationStatus) return false
        if (signalStrength != other.signalStrength) return false
        if (rssi != other.rssi) return false
        // A null error equals only another null error; a non-null error is compared through its
        // own equals.
        if (error != other.error) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same six fields that equals compares with the usual 31 multiplier, so equal
        // reports always hash alike; for example rssi -60 is added as that raw Int.
        var result = moduleType.hashCode()
        result = 31 * result + moduleStatus.hashCode()
        result = 31 * result + registrationStatus.hashCode()
        result = 31 * result + signalStrength.hashCode()
        result = 31 * result + rssi
        // A missing error contributes 0 to the hash.
        result = 31 * result + (error?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ExtModuleStatusNotification(moduleType=$moduleType, moduleStatus=$moduleStatus, registrationStatus=$registrationStatus, signalStrength=$signalStrength, rssi=$rssi, error=$error)"
    }
}
