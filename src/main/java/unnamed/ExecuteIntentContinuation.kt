/*
 * Suspending callable that always returns the attribute source it was built with.
 */
package unnamed

class ExecuteIntentContinuation(
  private val capabilitySet: AttributeSource,
) {
  suspend operator fun invoke(): AttributeSource = capabilitySet
}
