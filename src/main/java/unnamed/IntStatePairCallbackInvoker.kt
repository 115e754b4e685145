/*
 * Turns a two-int callback into a no-argument function that passes the current hour and minute
 * state values on each call.
 */
package unnamed

import androidx.compose.runtime.MutableIntState

class IntStatePairCallbackInvoker(
    private val callback: Function2<Int, Int, Unit>,
    private val hourState: MutableIntState,
    private val minuteState: MutableIntState
) : Function0<Unit> {
    override fun invoke() = callback.invoke(
        hourState.readHourState(),
        minuteState.readMinuteState()
    )
}
