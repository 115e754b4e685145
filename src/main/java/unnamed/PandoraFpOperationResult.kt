package unnamed

/**
 * What a successful keypad fingerprint operation returns: the token the keypad gave for a newly
 * registered fingerprint, or null for the operations that give none (cancel and delete).
 */
data class PandoraFpOperationResult(val pandoraFpToken: String? = null)
