/*
 * Expression node with a source and a device-type expression, equal only when the ExpressionWithId
 * base check and both operands match.
 */
package unnamed

class GetDevicesOfType(
    val from: Expression,
    val deviceType: Expression,
    expressionId: String,
) : ExpressionWithId(expressionId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GetDevicesOfType) return false
        if (!super.equals(other)) return false
        if (from != other.from) return false
        if (deviceType != other.deviceType) return false
        return true
    }

    /**
     * Folds the base hash with both operands using multiplier 31, keeping it consistent with
     * equals.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + from.hashCode()
        result = 31 * result + deviceType.hashCode()
        return result
    }

    override fun toString(): String =
        "GetDevicesOfType(from=$from, deviceType=$deviceType, expressionId=$expressionId)"
}
