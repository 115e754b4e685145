/*
 * Immutable value of lock identity, serial numbers and flags; only moduleSerialNumber may be null.
 */
package unnamed

data class RtcWifiSetupData(
  val shouldShowRtcMissingAlert: Boolean,
  val lockId: String,
  val moduleSerialNumber: String?,
  val lockSerialNumber: String,
  val hasBridge: Boolean
)
