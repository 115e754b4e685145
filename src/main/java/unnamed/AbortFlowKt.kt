/*
 * Rethrows this abort exception unless the given object, compared by identity, raised it.
 */
package unnamed

import kotlinx.coroutines.flow.internal.AbortFlowException

internal fun AbortFlowException.checkOwner(owner: Any) {
    if (this.owner !== owner) throw this
}
