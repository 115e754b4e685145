package unnamed

/**
 * A rule that a new password must meet; PasswordValidator lists the ones a password misses.
 * [rule] is the same rule as the change-password screen's PasswordRule object (the label it colours);
 * it is read on use, not at enum set-up: PasswordRule's companion reads its objects by reflection when
 * it is set up, which fails if an object is being set up first.
 */
enum class PasswordRequirement {
    EIGHT_OR_MORE_LENGTH,
    NUMBER,
    LOWERCASE,
    UPPERCASE,
    SPECIAL_CHARACTER;

    val rule: PasswordRule
        get() = when (this) {
            EIGHT_OR_MORE_LENGTH -> PasswordRule.Length
            NUMBER -> PasswordRule.Number
            LOWERCASE -> PasswordRule.Lowercase
            UPPERCASE -> PasswordRule.Uppercase
            SPECIAL_CHARACTER -> PasswordRule.SpecialCharacter
        }
}
