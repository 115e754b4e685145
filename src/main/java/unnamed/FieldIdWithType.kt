/*
 * Operand tagged with a field ID, passing null for both base arguments.
 */
package unnamed

class FieldIdWithType(val fieldId: CommandTag) : OperandWithType3(null, null) {
    override fun toString() = "${super.toString()}:FieldIdWithType(fieldId=$fieldId)"
}
