package unnamed

/**
 * A value that holds a single constant [value].
 */
public class ConstantValue(name: Name?, private val value: Any) : ClassLikeValue(name), ValueProvider {
    /**
     * Returns the same non-null instance on every call.
     */
    override fun getValue(): Any = value
}
