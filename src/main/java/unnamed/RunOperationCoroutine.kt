/*
 * Runs a suspending block inline and returns its result unchanged.
 */
package unnamed

internal suspend inline fun <T> runOperation(crossinline block: suspend () -> T): T {
  return block()
}
