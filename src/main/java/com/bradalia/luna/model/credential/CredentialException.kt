package com.bradalia.luna.model.credential

/**
 * Why sending a credential to the lock failed: the lock did not answer in time, the card is
 * already registered, or the lock reported another error.
 */
sealed class CredentialException(message: String) : Exception(message) {

    class Timeout(message: String) : CredentialException(message)

    class DuplicateRFID(message: String) : CredentialException(message)

    class Failed(message: String) : CredentialException(message)
}
