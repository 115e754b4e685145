package unnamed

/** A rule that a new password must meet; PasswordValidator lists the ones a password misses. */
enum class PasswordRequirement {
    EIGHT_OR_MORE_LENGTH,
    NUMBER,
    LOWERCASE,
    UPPERCASE,
    SPECIAL_CHARACTER
}
