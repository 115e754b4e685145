package unnamed

/**
 * A rule that a new password must meet; PasswordValidator lists the ones a password misses.
 * [rule] is the same rule as the change-password screen's SealedState2 object (the label it colours);
 * it is read on use, not at enum set-up: SealedState2's companion reads its objects by reflection when
 * it is set up, which fails if an object is being set up first.
 */
enum class PasswordRequirement {
    EIGHT_OR_MORE_LENGTH,
    NUMBER,
    LOWERCASE,
    UPPERCASE,
    SPECIAL_CHARACTER;

    val rule: SealedState2
        get() = when (this) {
            EIGHT_OR_MORE_LENGTH -> SealedState2.Idle
            NUMBER -> SealedState2.Active
            LOWERCASE -> SealedState2.Pending
            UPPERCASE -> SealedState2.Closed
            SPECIAL_CHARACTER -> SealedState2.Expired
        }
}
