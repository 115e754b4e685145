/*
 * Value type wrapping an AuthState; equality, hashing and the string form all depend only on that
 * one field.
 */
package unnamed

class Attributes2(val authState: AuthState) : AttributeSource {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other !is Attributes2) {
            return false
        } else if (authState != other.authState) return false

        return true
    }

    override fun hashCode(): Int {
        return authState.hashCode()
    }

    override fun toString(): String {
        return "Attributes(authState=$authState)"
    }

    companion object CloudSessionTraitParser
}
