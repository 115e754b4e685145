package unnamed

sealed class RegistrationState {

    data class Registered(
        val associatedPin: String? = null
    ) : RegistrationState() {
        // The PIN is redacted so it never shows up in plain text.
        override fun toString(): String = "Registered(associatedPin=" + redact(associatedPin) + ")"
    }
    /**
     * These states carry no data, so each one is a single shared instance.
     */
    data object Registering : RegistrationState()
    data object Cancelling : RegistrationState()
    data object Canceled : RegistrationState()
}

/** Hides a secret from logs and dumps, showing only whether it is set. */
private fun redact(value: String?): String = if (value == null) "null" else "REDACTED"
