package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.delay

/**
 * A throttled progress/spinner composable.
 * 
 * If the item is cleared before the throttle delay passes, the progress never shows.
 * Otherwise it shows after the throttle delay and stays visible for at least
 * [hideDelayMillis] from the moment it was shown.
 * 
 * @param visibleItem The item that should be visible when the operation is in progress
 * @param isVisible Predicate to determine if the item should trigger progress visibility
 * @param throttleMillis Time to wait before showing the progress (default: 50ms)
 * @param hideDelayMillis Minimum time to keep the progress visible (default: 450ms)
 * @param content Composable content to display when progress is active
 */
@Composable
fun <S> ThrottledProgress(
    visibleItem: S?,
    isVisible: (S) -> Boolean,
    throttleMillis: Long = 50L,
    hideDelayMillis: Long = 450L,
    content: @Composable (S) -> Unit,
) {
    val visibleState = remember { mutableStateOf<S?>(null) }
    // 0 means nothing is shown; a positive value is the time the progress became visible.
    val lastShownMillis = remember { mutableLongStateOf(0L) }

    val target = visibleItem?.takeIf(isVisible)

    // A new target cancels the running block, so clearing before throttleMillis skips the show,
    // and a new target cancels a pending hide.
    LaunchedEffect(target) {
        if (target != null) {
            // Operation started - wait throttle delay, then show
            delay(throttleMillis)
            // Set before the timestamp and cleared after it, so content never reads null while the
            // timestamp is positive.
            visibleState.value = target
            lastShownMillis.longValue = System.currentTimeMillis()
        } else {
            // Operation completed - ensure minimum show time
            val shown = lastShownMillis.longValue
            if (shown > 0) {
                val elapsed = System.currentTimeMillis() - shown
                val remaining = hideDelayMillis - elapsed
                // If the progress was shown 100 ms ago with the 450 ms minimum, this waits 350 ms.
                // A negative remainder returns at once.
                delay(remaining)
                lastShownMillis.longValue = 0L
                visibleState.value = null
            }
        }
    }

    // Only show content if we're in an active visible state
    if (lastShownMillis.longValue > 0) {
        content(checkNotNull(visibleState.value) { "visibleState is null" })
    }
}
