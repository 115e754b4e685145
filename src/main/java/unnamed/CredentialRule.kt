package unnamed

/**
 * How many credentials a lock user must present together: one, two or three. The codes are the
 * lock's wire byte (Matter's CredentialRuleEnum order); no file gives them, Unknown is the 0xFF
 * "not set" byte that SetUserActionCommand writes.
 */
enum class CredentialRule(val code: Int) {
    Single(0),
    Dual(1),
    Triple(2),
    Unknown(0xFF)
}
