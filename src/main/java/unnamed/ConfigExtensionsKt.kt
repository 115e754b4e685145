package unnamed

/**
 * Short-circuits: H is not called when L(key) is false.
 */
fun ib9.hasNonNullValue(key: String): Boolean {
    return L(key) && H(key) != null
}
