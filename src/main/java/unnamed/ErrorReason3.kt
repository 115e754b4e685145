package unnamed

/** Why an access-control profile screen could not be shown or acted on; picks the error route. */
enum class ErrorReason3 {
    UNKNOWN,
    UNABLE_TO_FIND_CURRENT_USER,
    UNABLE_TO_GET_USERS,
    UNABLE_TO_GET_CREDENTIALS,
    UNABLE_TO_RESEND_INVITE,
}
