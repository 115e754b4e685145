package unnamed

/**
 * Represents a menu item in a menu displayed to the user.
 */
enum class UserMenuItem {
  /** Action to invite a new user. */
  INVITE_USER,

  /** Warning banner. */
  WARNING_BANNER,

  /**
   * Section entry sits between the action entries above and the user entries below.
   */
  SECTION,

  /** Owner user. */
  USER_OWNER,

  /** Guest user. */
  USER_GUEST,

  /** PIN only user. */
  USER_PIN_ONLY,

  /** RFID only user. */
  USER_RFID_ONLY,

  /** Fingerprint only user. */
  USER_FINGERPRINT_ONLY,

  /** Invited user. */
  USER_INVITED,
}
