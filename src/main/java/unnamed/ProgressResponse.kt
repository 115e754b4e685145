/*
 * Pairs a firmware transfer state with optional fields, each defaulting to null.
 */
package unnamed

data class ProgressResponse(
	val state: FirmwareTransferState,
	val major: Int? = null,
	val minor: Int? = null,
	val patch: Int? = null,
	val receivedBodyBytes: Int? = null,
	val receivedBodyCrc: Long? = null,
)
