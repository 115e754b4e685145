package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow

/**
 * Sharing is started only when the first subscriber appears, and never stopped.
 */
class LazilySharingStrategy : SharingStarted {
    override fun command(subscriptionCount: StateFlow<Int>): Flow<SharingCommand> = flow {
        // Kept per collection of this flow, so START is emitted at most once per collector.
        var started = false
        subscriptionCount.collect { count ->
            when {
                // A drop to zero emits nothing, so sharing never stops once started.
                count <= 0 -> {
                    /* do nothing */
                }
                started -> {
                    /* do nothing */
                }
                else -> { // count > 0 && !started
                    started = true
                    emit(SharingCommand.START) // start sharing
                }
            }
        }
    }

    /**
     * Reports itself under the name of the built-in Lazily strategy.
     */
    override fun toString(): String = "SharingStarted.Lazily"
}
