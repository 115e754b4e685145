/*
 * Two-int function that writes its first argument to the hour state, then its second to the minute
 * state.
 */
package unnamed

import androidx.compose.runtime.MutableIntState

class IntStatePairSetter(
    private val hourState: MutableIntState,
    private val minuteState: MutableIntState
) : Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) = run {
        hourState.writeHourState(p1)
        minuteState.writeMinuteState(p2)
    }
}
