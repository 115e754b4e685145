package unnamed

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Maps a JSON object whose "messages" key holds the list of banner bodies.
 */
@StabilityInferred(parameters = 0)
data class DynamicBannerMessages(
    @JsonName("messages")
    val messages: List<DynamicMessageBody>
)
