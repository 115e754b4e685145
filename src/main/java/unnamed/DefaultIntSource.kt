/*
 * Provides an IntSource base whose overridable default integer is zero.
 */
package unnamed

internal abstract class DefaultIntSource : IntSource {
    open fun defaultInt(): Int {
        return 0
    }
}
