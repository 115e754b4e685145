package unnamed

/** What went wrong in an access-control flow (entry codes, invites, schedules); picks the error screen. */
enum class ErrorType {
    NETWORK_CONNECTIVITY_FAILURE,
    NETWORK_FAILURE,
    NO_BLUETOOTH_CONNECTION,
    NO_BLUETOOTH_OR_WIFI_CONNECTION,
    UNABLE_TO_CONNECT_DEVICE,
    UNABLE_TO_GET_DEVICE_CAPABILITIES,
    UNABLE_TO_GET_EXISTING_USERS,
    UNABLE_TO_GET_USER_NAME,
    UNABLE_TO_ALLOCATE_CREDENTIAL,
    UNABLE_TO_INVITE_USER,
    UNABLE_TO_SAVE_ENTRY_CODE,
    UNABLE_TO_UPDATE_SCHEDULE,
    ENTRY_CODE_ALREADY_EXIST,
}

// The same access-control error under the other name its callers use.
typealias ErrorType2 = ErrorType
