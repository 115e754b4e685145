/*
 * Holds one shared zero-length array of Unit continuations, exposed as a static field.
 */
package unnamed

import kotlin.coroutines.Continuation

object EmptyObserverHolder {
  @JvmField
  val EMPTY_OBSERVERS: Array<Continuation<Unit>> = arrayOf()
}
