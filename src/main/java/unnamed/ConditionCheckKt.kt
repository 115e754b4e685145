package unnamed

/**
 * Does nothing with the given condition.
 */
fun requireCondition(condition: Boolean) {
}
