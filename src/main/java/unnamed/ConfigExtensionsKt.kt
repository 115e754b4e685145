package unnamed

/**
 * Short-circuits: get is not called when has(key) is false.
 */
fun ib9.hasNonNullValue(key: String): Boolean {
    return has(key) && get(key) != null
}
