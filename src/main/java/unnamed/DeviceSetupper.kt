package unnamed

import com.bradalia.luna.wifi.setup.model.intf.DeviceInfo

interface DeviceSetupper {
    /**
     * Performs the setup of the given device.
     *
     * @param deviceInfo the device to set up
     * @return the outcome of the setup
     */
    @Throws(
        InterruptedException::class
    )
    /**
     * Callers must handle InterruptedException as well as the error carried in the outcome.
     */
    fun startSetup(
        deviceInfo: DeviceInfo
    ): OperationOutcome<DeviceInfo, DeviceRemovalError, Throwable>
}
