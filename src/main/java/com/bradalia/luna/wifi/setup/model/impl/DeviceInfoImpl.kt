/*
 * Holds the identification, connectivity type, transport type and authentication of a device being
 * set up, and exposes them through the DeviceInfo properties. Parceling is flat: each nested
 * object writes its fields directly into the same Parcel instead of being written as a nested
 * Parcelable. The creator then reads the fields back through each nested CREATOR, in the same
 * order.
 */
package com.bradalia.luna.wifi.setup.model.impl

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo
import unnamed.ConnectivityType
import unnamed.TransportType2

/**
 * Model that provides metadata about a device being set up.
 *
 */
data class DeviceInfoImpl(
    override val deviceIdentification: DeviceIdentificationImpl,
    val connectivityType: ConnectivityType,
    val transportType: TransportType2,
    val authentication: ConnectionAuthenticationImpl
) : DeviceInfo, Parcelable {
    /**
     * firmware and config are other names for connectivityType and transportType, and
     * connectionAuthentication returns authentication.
     */
    override val firmware: ConnectivityType get() = connectivityType
    override val config: TransportType2 get() = transportType
    override val connectionAuthentication: ConnectionAuthenticationImpl get() = authentication

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The write order here (identification, connectivity, transport, authentication) must
        // match createFromParcel exactly. Swapping two steps would make valueOf read the wrong
        // string.
        deviceIdentification.writeToParcel(dest, flags)
        dest.writeString(connectivityType.name)
        dest.writeString(transportType.name)
        authentication.writeToParcel(dest, flags)
    }

    private class DeviceInfoCreator : Parcelable.Creator<DeviceInfoImpl> {
        /**
         * The nested creators are called directly, not through readParcelable, because
         * writeToParcel wrote no class name for the nested objects.
         */
        override fun createFromParcel(source: Parcel): DeviceInfoImpl =
            DeviceInfoImpl(
                DeviceIdentificationImpl.CREATOR.createFromParcel(source),
                ConnectivityType.valueOf(source.readString()!!),
                TransportType2.valueOf(source.readString()!!),
                ConnectionAuthenticationImpl.CREATOR.createFromParcel(source)
            )

        override fun newArray(size: Int): Array<DeviceInfoImpl?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<DeviceInfoImpl> = DeviceInfoCreator()
    }
}
