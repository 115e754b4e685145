package unnamed

/**
 * The JSON names are the lowercase forms of the constants.
 */
enum class ApprovalStatus {
    @JsonName(name = "pending")
    PENDING,
    @JsonName(name = "approved")
    APPROVED,
    @JsonName(name = "denied")
    DENIED
}
