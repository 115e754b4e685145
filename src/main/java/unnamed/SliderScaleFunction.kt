/*
 * A function object that maps a value to an offset between min and max using scaleToOffset.
 */
package unnamed

internal class SliderScaleFunction(
    private val range: ClosedFloatingPointRange<Float>,
    private val min: Float,
    private val max: Float,
) : (Float) -> Float {
    override fun invoke(value: Float): Float = scaleToOffset(range, min, max, value)
}
