package com.bradalia.luna.ui.settings.accessManagement.entrycode

/**
 * Why an entry code could not be shown, saved or switched on or off. Carried as the cause of the
 * entry code screens' failures.
 */
sealed class EntryCodeException(message: String? = null) : Exception(message) {

    /** The code is shorter or longer than the lock takes. */
    class EntryCodeScopeLengthException(val minLength: Int, val maxLength: Int) :
        EntryCodeException("Entry code must have $minLength to $maxLength digits")

    /** The lock takes codes of one length only. */
    class EntryCodeLengthException(val requiredLength: Int) :
        EntryCodeException("Entry code must have $requiredLength digits")

    /** Another user of the lock has this code already. */
    class EntryCodeAssignedException(val ownerName: String, val lockName: String, val entryCode: String) :
        EntryCodeException("Entry code is assigned to $ownerName on $lockName")

    /** The lock's module must be enrolled before its entry codes can be managed. */
    class ModuleEnrollPending(message: String?) : EntryCodeException(message)

    /** The lock must be connected to Wi-Fi to take the change. */
    class WiFiRequired(message: String?) : EntryCodeException(message)

    /** Switching the code on or off failed; the save button goes back to the given visibility. */
    class ReactivateDeactivateException(val saveButtonVisibility: Int, message: String?) : EntryCodeException(message)

    data object EntryCodeSaveNetworkException : EntryCodeException("Unable to save the entry code")

    data object EntryCodeGetPinNetworkException : EntryCodeException("Unable to get the entry code")

    data object BluetoothException : EntryCodeException("Unable to reach the lock over Bluetooth")

    data object CodeEnteredAlreadyExists : EntryCodeException("The entry code exists already")
}
