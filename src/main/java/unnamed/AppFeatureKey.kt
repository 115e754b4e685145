/*
 * Identifies a feature setting by name, Gson TypeToken and default value; equality and hashing use
 * all three fields, so same-named keys with another type or default differ.
 */
package unnamed

import com.google.gson.reflect.TypeToken

class AppFeatureKey<T>(
    val name: String,
    val type: TypeToken<T>,
    val defaultValue: T,
) {
    override fun toString(): String {
        return "AppFeatureKey(name=$name, type=$type, default=$defaultValue)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any type argument passes this check; the three field comparisons decide equality.
        if (other !is AppFeatureKey<*>) return false

        if (name != other.name) return false
        if (type != other.type) return false
        if (defaultValue != other.defaultValue) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + defaultValue.hashCode()
        return result
    }
}
