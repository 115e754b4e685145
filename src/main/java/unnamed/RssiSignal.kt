/*
 * Rates signal quality from RSSI: -85 gives OKAY and -95 gives POOR.
 */
package unnamed

class RssiSignal(override val rssi: Float) : DeviceState {

	override val signalQuality: SignalQuality
		get() = when {
			rssi >= -80 -> SignalQuality.GOOD
			rssi >= -90 -> SignalQuality.OKAY
			else -> SignalQuality.POOR
		}
}
