package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

/**
 * Shares this flow in [scope], replaying the latest value to new collectors.
 */
fun <T> Flow<T>.shareIn(scope: CoroutineContextHolder): SharedFlow<T> {
    // One replayed value, so late collectors get only the latest emission.
    return launchSharing(this, scope, SharePolicy.start(expirationMillis = 0L), replayCount = 1)
}
