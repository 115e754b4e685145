package unnamed

/** The answer to a permission prompt: approved, or quit. */
enum class ApprovalResult {
    APPROVED,
    QUIT
}
