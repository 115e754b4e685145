package unnamed

/**
 * Only inhibitErrors is readable outside; code and message are private.
 */
data class ArmStateErrorResponse(
    @rlf("code") private var code: String,
    @rlf("message") private var message: String,
    @rlf("inhibitErrors") val inhibitErrors: List<InhibitError>
)
