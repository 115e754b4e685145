package unnamed

import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/** A flow that emits once every [period], the first time after [initialDelay], until its collector is cancelled (kotlinx's ticker channel as a flow). */
fun ticker(period: Duration, initialDelay: Duration = period): Flow<Unit> = flow {
    delay(initialDelay)
    while (true) {
        emit(Unit)
        delay(period)
    }
}
