/*
 * Wraps a single value as an expression; two instances are equal exactly when their values are
 * equal, and a null value hashes to zero.
 */
package unnamed

/**
 * An [Expression2] which represents a constant value.
 */
class Constant(val constant: Any?) : Expression2 {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Constant) return false

        return constant == other.constant
    }

    override fun hashCode(): Int = constant?.hashCode() ?: 0

    override fun toString(): String =
        "Constant(constant(${constant?.javaClass?.kotlin})=${constant})"
}
