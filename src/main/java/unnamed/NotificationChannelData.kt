package unnamed

import com.tallevo.model.data.Protocol

/**
 * The JSON keys come from the annotations, type and identifier, not the property names.
 */
data class NotificationChannelData(
    @JsonFieldName("type")
    val type: Protocol,

    @JsonFieldName("identifier")
    val identifier: String
)
