package unnamed

/** How many credentials a lock user must present together: one, two or three. */
enum class CredentialRule {
    Single,
    Dual,
    Triple,
    Unknown
}
