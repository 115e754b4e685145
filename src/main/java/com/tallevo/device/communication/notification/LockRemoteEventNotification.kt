/*
 * Describes a remote lock event in five nullable fields: an error, lock state, door state, result
 * and an info block with connection and battery details. Each field starts null, and its setter is
 * private, so code outside the class can only read it. The serialized key "status" maps to
 * lockState. equals, hashCode and toString cover all five fields, and the notification reports
 * Android's DEBUG log level.
 */
package com.tallevo.device.communication.notification

import android.util.Log
import androidx.annotation.Keep
import com.tallevo.device.communication.model.DoorState
import com.tallevo.device.communication.model.LockState
import unnamed.Notification
import unnamed.SerializedName

class LockRemoteEventNotification : Notification() {
    var error: Error? = null
        private set

    @SerializedName("status")
    var lockState: LockState? = null
        private set
    var doorState: DoorState? = null
        private set
    var result: LockRemoteEventResult? = null
        private set
    var info: Info? = null
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LockRemoteEventNotification) return false

        if (error != other.error) return false
        if (lockState != other.lockState) return false
        if (doorState != other.doorState) return false
        if (result != other.result) return false
        if (info != other.info) return false

        return true
    }

    override fun hashCode(): Int {
        var result = error?.hashCode() ?: 0
        result = 31 * result + (lockState?.hashCode() ?: 0)
        result = 31 * result + (doorState?.hashCode() ?: 0)
        // this.result is needed because the local variable result shadows the property here.
        result = 31 * result + (this.result?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LockRemoteEventNotification(error=$error, lockState=$lockState, doorState=$doorState, result=$result, info=$info)"
    }

    /**
     * Overrides the base log level so these events are logged at DEBUG.
     */
    override val logLevel: Int
        get() = Log.DEBUG

    /**
     * Keep stops code shrinking from removing or renaming this class, whose properties have no
     * SerializedName and so are matched by name.
     */
    @Keep
    data class Error(
        val name: String,
        val message: String,
        val statusCode: Int
    )

    /**
     * Every field is nullable, so any key absent from the event leaves it null; several are
     * renamed from serialized keys such as "wlanRSSI" and "bridgeID".
     */
    @Keep
    data class Info(
        val action: String?,
        val lockStatusChanged: Boolean?,
        val status: String?,
        @SerializedName("wlanRSSI")
        val wifiRssi: Int?,
        @SerializedName("ssid")
        val wifiSsid: String?,
        val wifiBand: String?,
        @SerializedName("apMacAddress")
        val routerMac: String?,
        val batteryVoltage: Int?,
        @SerializedName("bridgeID")
        val bridgeId: String?
    )

    /**
     * Only the serialized value "failed" has a constant here.
     */
    enum class LockRemoteEventResult {
        @SerializedName("failed")
        FAILED
    }
}
