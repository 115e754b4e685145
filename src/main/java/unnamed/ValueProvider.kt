/*
 * A shared flow that also exposes a current value to read directly.
 */
package unnamed

import kotlinx.coroutines.flow.SharedFlow

interface ValueProvider<T> : SharedFlow<T> {
  val value: T
}
