package com.tallevo.error

/**
 * An error raised inside the app (not reported by the server or the lock's HTTP layer): a failed
 * credential or keycode step, a missing setting, a closed Bluetooth connection. Its code is the
 * [ErrorCode]'s internalCode, so callers that only hold an [AugustError] compare
 * `error.code == ErrorCode.X.internalCode`.
 */
class AugustInternalOperationException(
    val errorCode: ErrorCode,
    message: String? = null,
    cause: Throwable? = null,
) : AugustError(errorCode.internalCode, errorCode.name, message ?: errorCode.name, cause) {

    override fun toString(): String {
        return "AugustInternalOperationException[code=" + this.code + ", msg=" + this.message + ", error=" + this.errorCode + "]"
    }

    /**
     * Internal codes start at 1000 so that they never meet the server's error numbers of
     * [AugustOperationException.ErrorCode] (-2..107) when both reach the same `when (error.code)`.
     */
    enum class ErrorCode {
        GENERAL_FAILURE,
        API_FAILURE,
        SETTING_VALUE_IS_NULL,
        NO_UPDATE_NEEDED,
        BLUETOOTH_STATE_CLOSED,
        GENERATE_CREDENTIALS_API_FAILED,
        CREDENTIAL_LOAD_INTENT_API_FAILED,
        CREDENTIAL_LOAD_COMMIT_FAILED,
        CREDENTIAL_LOAD_FINISH_FAILED,
        DELETE_LOAD_INTENT_FAILED,
        DELETE_LOAD_COMMIT_FAILED,
        DELETE_FINGER_PRINT_REMOTE_FAILED,
        CREDENTIAL_SYNC_FAILED,
        CREDENTIAL_SYNC_LOAD_CREDENTIALS_FAILED,
        LOCK_CREDENTIAL_SYNC_FAILED,
        CMD_KEYCODE_SET_FAILED,
        CMD_KEYCODE_SCHEDULE_FAILED,
        CMD_KEYCODE_CLEAR_FAILED,
        CMD_KEYCODE_COMMIT_FAILED,
        CMD_KEYCODE_COMMIT_FAILED_KEYCODE_SLOT_IN_USE,
        CMD_KEYCODE_COMMIT_FAILED_NO_SPACE,
        CMD_KEYCODE_COMMIT_FAILED_KEYCODE_TIMEOUT,
        UPDATE_ATOMIC_PIN_FAILED;

        val internalCode: Int
            get() = 1000 + ordinal
    }
}
