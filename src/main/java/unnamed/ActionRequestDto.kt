package unnamed

import kotlinx.serialization.SerialName

/**
 * Represents a request to perform an action.
 *
 * @property action The action to perform.
 */
data class ActionRequestDto(
    @SerialName("action") val action: String
)
