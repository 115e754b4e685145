/*
 * Lists the roles a lock user can hold and parses role strings into them.
 */
package unnamed

enum class LockUserRole {
	OWNER,
	MANAGER,
	GUEST,
	NONE,
	KEYPAD_ONLY,
	RFID_ONLY,
	FINGERPRINT_ONLY,
	UNKNOWN;

	companion object {
		private const val OWNER_STR = "owner"
		const val NONE_STR = "none"
		private const val MANAGER_STR = "manager"
		private const val GUEST_STR = "guest"
		private const val USER_STR = "user"
		private const val SUPER_USER_STR = "superuser"
		private const val KEYPAD_ONLY_STR = "keypadOnly"
		private const val RFID_ONLY_STR = "contactlessKeyOnly"
		private const val FINGERPRINT_ONLY_STR = "fingerprintOnly"
		private const val ASSOCIATED_PIN_ONLY_FINGERPRINT_STR = "associatedPinToFingerOnly"

		/**
		 * Matching is exact and case-sensitive, and some strings share a role: "superuser" gives
		 * OWNER and "user" gives GUEST. Any other text, including "Owner", gives UNKNOWN.
		 */
		fun fromString(str: String) = when (str) {
			OWNER_STR, SUPER_USER_STR -> OWNER
			MANAGER_STR -> MANAGER
			GUEST_STR, USER_STR -> GUEST
			KEYPAD_ONLY_STR -> KEYPAD_ONLY
			RFID_ONLY_STR -> RFID_ONLY
			FINGERPRINT_ONLY_STR, ASSOCIATED_PIN_ONLY_FINGERPRINT_STR -> FINGERPRINT_ONLY
			NONE_STR -> NONE
			else -> UNKNOWN
		}
	}
}
