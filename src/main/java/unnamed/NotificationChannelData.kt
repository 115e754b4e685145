package unnamed

import com.tallevo.model.data.Protocol

/**
 * The JSON keys come from the annotations, type and identifier, not the property names.
 */
data class NotificationChannelData(
    @JsonName("type")
    val type: Protocol,

    @JsonName("identifier")
    val identifier: String
)
