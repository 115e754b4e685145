/*
 * Three-int function that writes its arguments to the day, month and year states, in that order.
 */
package unnamed

import androidx.compose.runtime.MutableIntState

class IntStateTripleSetter(
    private val dayState: MutableIntState,
    private val monthState: MutableIntState,
    private val yearState: MutableIntState
) : TripleArgFunction<Int, Int, Int, Unit> {
    override fun invoke(i1: Int, i2: Int, i3: Int) = run {
        dayState.writeDayState(i1)
        monthState.writeMonthState(i2)
        yearState.writeYearState(i3)
    }
}
