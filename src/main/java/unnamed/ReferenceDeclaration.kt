/*
 * Wraps a variable name as a value object. Its equality, hash code and text form depend only on
 * that name, so equal names behave as equal keys.
 */
package unnamed

class ReferenceDeclaration(val variable: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReferenceDeclaration) return false

        if (variable != other.variable) return false

        return true
    }

    override fun hashCode(): Int {
        return variable.hashCode()
    }

    override fun toString(): String {
        return "ReferenceDeclaration(variable=$variable)"
    }

}
