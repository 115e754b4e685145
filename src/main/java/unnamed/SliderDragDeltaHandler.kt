/*
 * Adds a drag delta to the slider's raw position, clamps it to min..max, then passes the position,
 * scaled into range, to the current callback.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

internal class SliderDragDeltaHandler(
    private val currentValue: MutableState<Float>,
    private val min: Float,
    private val max: Float,
    private val onValueChange: State<(Float) -> Unit>,
    private val range: ClosedFloatingPointRange<Float>,
) : (Float) -> Unit {
    override fun invoke(value: Float) {
        // For example, 95 plus a delta of 10 with a max of 100 clamps to 100.
        val newVal = (currentValue.value + value).coerceIn(min, max)
        currentValue.value = newVal
        val scaledValue = scaleToValue(min, max, range, currentValue.value)
        onValueChange.value(scaledValue)
    }
}
