package unnamed

/** The body of a Dot's pairing request, as DotViewModel builds it. */
data class PairingRequest(
    val sn: String,
    val fwVersion: String,
    val friendlyName: String,
    val type: String,
    val ownerId: String
)
