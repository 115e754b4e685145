package unnamed

public class NumberRangeConstraint<T : Number>(
  public val lowerBound: T,
  public val upperBound: T,
  public val step: T,
  public val unit: ConstraintUnit?,
) : Constraint {
  // Bounds and step are compared by their numeric value, not by their boxed type.
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Any type argument matches here; only the converted values and the unit decide equality.
    if (other !is NumberRangeConstraint<*>) return false
    // Int 0..10 step 1 equals Long 0L..10L step 1L, since each pair converts to the same Double.
    return lowerBound.toDouble() == other.lowerBound.toDouble() &&
      upperBound.toDouble() == other.upperBound.toDouble() &&
      step.toDouble() == other.step.toDouble() &&
      unit == other.unit
  }

  override fun hashCode(): Int {
    val result = (valueHash(lowerBound) * 31 + valueHash(upperBound)) * 31 + valueHash(step)
    return result * 31 + (unit?.hashCode() ?: 0)
  }

  // Adding 0.0 turns -0.0 into 0.0, which equals() already treats as the same value.
  private fun valueHash(value: Number): Int = (value.toDouble() + 0.0).hashCode()

  override fun toString(): String =
    "NumberRangeConstraint(lowerBound=$lowerBound, upperBound=$upperBound, step=$step, unit=$unit)"
}
