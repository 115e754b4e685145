package com.bradalia.luna.ui.setup.bridgeV2.model

import androidx.annotation.Keep

/**
 * Simple way to denote what error type happened during the flow.
 */
@Keep
enum class BridgeErrorType {
    NO_DEVICES,
    MULTIPLE_DEVICES,
    NO_LOCKS,
    REGISTER_ERROR,
    ALREADY_REGISTER,
    MAX_CORONADO,
    UNKNOWN,
    NO_DEVICES_CORONADO
}
