/*
 * Holds two untyped maps and a priming flag. By default the maps are empty and the flag is false.
 */
package unnamed

data class SubscriptionDataWithOperations(
  val objectsMap: Map<*, *> = emptyMap<Any?, Any?>(),
  val builtObjects: Map<*, *> = emptyMap<Any?, Any?>(),
  val primingComplete: Boolean = false)
