package com.bradalia.luna.ui.setup.bridgeV2.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Which bridge the setup flow is for, and what it has learnt so far: the bridge's serial number,
 * the lock it serves and the bridge id that registration returns. It travels in intents and
 * navigation arguments, so each update returns a new value.
 */
sealed class BridgeSetupType : Parcelable {
    abstract val serialNumber: String?
    abstract val lockId: String?
    abstract val bridgeId: String?

    abstract fun updateSerialNumber(serialNumber: String?, ssid: String?, bssid: String?): BridgeSetupType
    abstract fun updateLockId(lockId: String?): BridgeSetupType
    abstract fun updateBridgeId(bridgeId: String?): BridgeSetupType

    override fun describeContents() = 0

    /**
     * A new bridge; the scan adds the Wi-Fi network (ssid, bssid) the bridge reported.
     */
    data class SetupNewBridge(
        override val serialNumber: String?,
        override val lockId: String?,
        override val bridgeId: String?,
        val ssid: String?,
        val bssid: String?,
        val universalDeviceID: String?,
    ) : BridgeSetupType() {
        override fun updateSerialNumber(serialNumber: String?, ssid: String?, bssid: String?) =
            copy(serialNumber = serialNumber, ssid = ssid, bssid = bssid)

        override fun updateLockId(lockId: String?) = copy(lockId = lockId)

        override fun updateBridgeId(bridgeId: String?) = copy(bridgeId = bridgeId)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(serialNumber)
            dest.writeString(lockId)
            dest.writeString(bridgeId)
            dest.writeString(ssid)
            dest.writeString(bssid)
            dest.writeString(universalDeviceID)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SetupNewBridge> {
                override fun createFromParcel(parcel: Parcel) = SetupNewBridge(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                )

                override fun newArray(size: Int) = arrayOfNulls<SetupNewBridge>(size)
            }
        }
    }

    /**
     * A bridge that is already installed; the scan only confirms its serial number.
     */
    data class SetupExistBridge(
        override val serialNumber: String?,
        override val lockId: String?,
        override val bridgeId: String?,
    ) : BridgeSetupType() {
        override fun updateSerialNumber(serialNumber: String?, ssid: String?, bssid: String?) =
            copy(serialNumber = serialNumber)

        override fun updateLockId(lockId: String?) = copy(lockId = lockId)

        override fun updateBridgeId(bridgeId: String?) = copy(bridgeId = bridgeId)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(serialNumber)
            dest.writeString(lockId)
            dest.writeString(bridgeId)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SetupExistBridge> {
                override fun createFromParcel(parcel: Parcel) =
                    SetupExistBridge(parcel.readString(), parcel.readString(), parcel.readString())

                override fun newArray(size: Int) = arrayOfNulls<SetupExistBridge>(size)
            }
        }
    }
}
