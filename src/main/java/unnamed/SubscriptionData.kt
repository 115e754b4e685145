/*
 * Pairs a count of subscriptions not yet primed with an untyped objects map.
 */
package unnamed

data class SubscriptionData(
  val remainingUnprimedSubscriptions: Int,
  val objectsMap: Map<*, *>,
)
