package unnamed

suspend fun <V, E> retryResult(
    shouldRetry: suspend (ote<E>) -> pte,
    block: suspend () -> rse<V, E>
): rse<V, E> = vg2.g(ute()) {
    // Keeps the latest failure so it can be returned when retrying stops.
    lateinit var mostRecentFailure: vm6<E>
    // Loops until block succeeds or shouldRetry says stop. A success returns at once.
    while (true) {
        when (val r = block()) {
            is zvc -> return@g r
            is vm6 -> {
                mostRecentFailure = r
                val reason = ote(r.c())
                val delay = shouldRetry(reason).g()
                val status = vte.a(coroutineContext)
                // count this attempt
                status.J()
                when {
                    // stop retrying and hand back the last failure
                    pte.d(delay, qte.b()) -> return@g mostRecentFailure
                    // retry at once
                    pte.d(delay, qte.a()) -> {
                        status.V(0L)
                        continue
                    }

                    else -> {
                        j45.b(delay)
                        status.V(delay)
                        status.K(delay)
                    }
                }
            }
        }
    }
}
