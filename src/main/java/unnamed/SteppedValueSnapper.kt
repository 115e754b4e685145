/*
 * Clamps a proposed value to range, snaps it to the nearest tick when steps is positive, and calls
 * onValueChange only if the result differs from currentValue, returning whether it did.
 */
package unnamed

import androidx.compose.ui.util.lerp
import kotlin.math.abs

internal class SteppedValueSnapper(
    private val range: ClosedFloatingPointRange<Float>,
    private val steps: Int,
    private val tickFractions: List<Float>,
    private val currentValue: Float,
    private val onValueChange: (Float) -> Unit,
) : (Float) -> Boolean {
    override fun invoke(floatVal: Float): Boolean {
        val newValue = floatVal.coerceIn(range.start, range.endInclusive)
        var finalValue = newValue
        if (steps > 0) {
            // Fractions become absolute ticks: a range of 0..10 with fractions 0, 0.5 and 1 gives
            // ticks 0, 5 and 10, so 3.2 snaps to 5.
            val tickDelta =
                tickFractions.map {
                    lerp(range.start, range.endInclusive, it)
                }
            // Snap to the tick closest to the coerced value
            val closestTick = tickDelta.minByOrNull { tick -> abs(tick - newValue) }
            // With an empty fraction list there is no closest tick, so the clamped value is kept.
            if (closestTick != null) {
                finalValue = closestTick
            }
        }
        if (finalValue == currentValue) {
            return false
        } else {
            onValueChange(finalValue)
            return true
        }
    }
}
