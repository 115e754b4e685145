package unnamed

/**
 * Shares this flow in [scope], replaying the latest value to new collectors.
 */
fun <T> Flow2<T>.shareIn(scope: CoroutineContextHolder): ListFlow<T> {
    // One replayed value, so late collectors get only the latest emission.
    return launchSharing(this, scope, SharePolicy.start(expirationMillis = 0L), replayCount = 1)
}
