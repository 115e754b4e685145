package unnamed

/**
 * Device exceptions are used to represent the exceptional circumstances
 * a device can encounter.
 */
sealed class DeviceFailure : Throwable() {

    /**
     * Device search failed.
     */
    object ScanFailure : DeviceFailure()

    /**
     * A connection failure occurred when connecting to a device.
     */
    object ConnectionFailure : DeviceFailure()

    /**
     * The read characteristic was not able to be read.
     */
    object ReadFailure: DeviceFailure()

    /**
     * The write characteristic failed.
     */
    object WriteFailure: DeviceFailure()

    /**
     * A pairing error occurred when attempting to pair with the device.
     */
    object PairingFailure : DeviceFailure()

    /**
     * A disconnect error occurred when trying to disconnect the device.
     */
    object DisconnectFailure : DeviceFailure()

    /**
     * The operation timed out and never completed.
     */
    object TimeoutFailure : DeviceFailure()

    /**
     * Auth related error occurred while pairing with the device.
     */
    object AuthFailure : DeviceFailure()


    /**
     * Like every failure here, this is one shared object. Its stack trace is filled in once, when
     * the object is first initialized, not where it is thrown. Match it with is or ==.
     */
    object MtuFailure : DeviceFailure()

    /**
     * A notify characteristic error occurred.
     */
    object NotifyFailure: DeviceFailure()

    /**
     * An unknown error occurred.
     */
    object UnknownFailure : DeviceFailure()
}
