/*
 * Maps a device type, or a serial number via its device type, to the vendor.
 */
package unnamed

import unnamed.DeviceType as DeviceModel

enum class DeviceVendor {
    Generic,
    GoogleHome;

    companion object {
        /**
         * Any type other than GLENCOE or IO throws IllegalStateException.
         */
        fun fromDeviceType(deviceType: DeviceModel) = when (deviceType) {
            DeviceModel.GLENCOE -> GoogleHome
            DeviceModel.IO -> Generic
            else -> error("Unsupported device type: $deviceType")
        }

        @JvmStatic
        fun fromDeviceSerial(serialNumber: String) =
            fromDeviceType(DeviceModel.fromSerialNumber(serialNumber))
    }
}
