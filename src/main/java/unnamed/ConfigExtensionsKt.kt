package unnamed

import com.google.gson.JsonObject

/**
 * Short-circuits: get is not called when has(key) is false.
 */
fun JsonObject.hasNonNullValue(key: String): Boolean {
    return has(key) && get(key) != null
}
