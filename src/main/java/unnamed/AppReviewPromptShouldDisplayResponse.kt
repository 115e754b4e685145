package unnamed

import androidx.compose.runtime.internal.StabilityInferred

/**
 * A single-flag response; its rlf key matches the Kotlin property name.
 */
@StabilityInferred(parameters = 1)
data class AppReviewPromptShouldDisplayResponse(
  @rlf("shouldDisplay")
  val shouldDisplay: Boolean,
)
