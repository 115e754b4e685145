package unnamed

/**
 * Custom exception for 'credential or user not found on the lock'
 */
class CredentialNotFoundException : Exception("Credential or user not found on the lock")
