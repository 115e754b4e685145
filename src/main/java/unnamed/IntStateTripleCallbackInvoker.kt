/*
 * Turns a three-int callback into a no-argument function that passes the current day, month and
 * year state values, in that order, on each call.
 */
package unnamed

import androidx.compose.runtime.MutableIntState

class IntStateTripleCallbackInvoker(
    private val callback: TripleArgFunction<Int, Int, Int, Unit>,
    private val dayState: MutableIntState,
    private val monthState: MutableIntState,
    private val yearState: MutableIntState
) : Function0<Unit> {
    override fun invoke() = callback.invoke(
        dayState.readDayState(),
        monthState.readMonthState(),
        yearState.readYearState()
    )
}
