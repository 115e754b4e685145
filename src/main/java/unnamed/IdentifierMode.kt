package unnamed

/** How the user identifies themself while recovering an account: by email address or by phone number. */
enum class IdentifierMode {
    EMAIL, PHONE
}
