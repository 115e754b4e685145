/*
 * Holds an RSSI reading, rated GOOD at -60 or above, otherwise POOR.
 */
package unnamed

class RssiSample(mRssi: Float) : DeviceState2{

    override val rssi: Float = mRssi

    override val quality: SignalQuality
        get() = if (rssi >= -60) SignalQuality.GOOD
        else  SignalQuality.POOR
}
