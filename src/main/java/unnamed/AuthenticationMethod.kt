package unnamed

/** How a device connection authenticates; stored by name. */
enum class AuthenticationMethod {
    PASSWORD_TEXT
}
