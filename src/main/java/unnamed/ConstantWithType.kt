package unnamed

/**
 * A constant operand, along with its type.
 */
class ConstantWithType(
    val constant: ValueMessage
) : OperandWithType(null, null) {

    /**
     * Prefixes the superclass description, then appends the constant.
     */
    override fun toString(): String =
        "${super.toString()}:ConstantWithType(constant=$constant})"
}
