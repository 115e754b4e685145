package unnamed

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName

/**
 * A single-flag response; its SerializedName key matches the Kotlin property name.
 */
@StabilityInferred(parameters = 1)
data class AppReviewPromptShouldDisplayResponse(
  @SerializedName("shouldDisplay")
  val shouldDisplay: Boolean,
)
