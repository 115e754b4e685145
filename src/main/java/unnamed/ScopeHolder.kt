/*
 * Exposes a ChainableBuilder as scope on something that is also a ClosableScope.
 */
package unnamed

interface ScopeHolder : ClosableScope {
    val scope: ChainableBuilder
}
