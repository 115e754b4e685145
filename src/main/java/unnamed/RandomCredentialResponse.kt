package unnamed

/**
 * Holds the "type" and "value" JSON keys as plain strings.
 */
data class RandomCredentialResponse(
    @JsonField("type") val type: String,
    @JsonField("value") val value: String
)
