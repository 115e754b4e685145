/*
 * Defines a Moshi-mapped wrapper around the JSON "messages" list of banner message bodies.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json

@StabilityInferred(parameters = 0)
data class DynamicBannerMessages(
    @Json(name = "messages")
    val messages: List<DynamicMessageBody>
)
