package unnamed

/**
 * Troubleshooting flow data structure, defines an ordered sequence of distinct steps.
 */
data class TroubleshootingFlow(
  val steps: List<SetupRoute>,
) {
  /**
   * Non-empty keeps first() from throwing; distinct steps make indexOf unambiguous.
   */
  init {
    require(steps.isNotEmpty())
    require(steps.distinct().size == steps.size)
  }

  /** 1-based position of [step] among the numbered steps, or 0 if it is not one of them. */
  fun getStepNumber(step: SetupRoute): Int =
    steps.filter { it.isFlagged }.indexOf(step) + 1

  val firstStep: SetupRoute
    get() = steps.first()

  /**
   * Null after the last step; an unknown step gives index -1, which yields the first step.
   */
  fun getNextStep(current: SetupRoute): SetupRoute? =
    steps.getOrNull(steps.indexOf(current) + 1)

  val numberedStepCount: Int
    get() = steps.filter { it.isFlagged }.size
}

/** The name the troubleshooting view model and screens use for the flow they show. */
typealias TroubleshootingUiState = TroubleshootingFlow
