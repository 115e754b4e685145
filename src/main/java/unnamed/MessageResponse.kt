package unnamed

/**
 * JSON body carrying one required "message" string.
 */
data class MessageResponse(
    @field:JsonKey("message")
    val message: String,
)
