/*
 * Declares receiver-scoped helpers that bind subscriptions and observables to suspend blocks
 * returning R.
 */
package unnamed

interface TaskScopeBinder<R> {
    fun <Q> Subscribable<out Q>.subscribeTo(block: suspend (Q) -> R)
    fun Observable.observeTo(block: suspend () -> R)
}
