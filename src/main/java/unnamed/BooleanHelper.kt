package unnamed

/** Null-safe Boolean checks for optional capability flags. */
object BooleanHelper {
    /** True only for an explicit false: a missing (null) value is not false. */
    @JvmStatic
    fun isFalse(value: Boolean?): Boolean = value == false
}
