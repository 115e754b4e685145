package unnamed

/** Why an access control operation on an entry code could not be done. */
enum class AccessControlError {
    NO_BLUETOOTH_CONNECTION,
    NO_BLUETOOTH_OR_WIFI_CONNECTION,
    UNABLE_TO_GET_CAPABILITIES,
    UNABLE_TO_LOAD_CREDENTIALS,
    UNABLE_TO_LOAD_ENTRY_CODE,
    UNABLE_TO_SAVE_ENTRY_CODE,
    UNABLE_TO_REMOVE_ENTRY_CODE,
    ENTRY_CODE_ALREADY_EXIST
}
