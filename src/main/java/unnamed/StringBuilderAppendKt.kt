package unnamed

/**
 * Append one or more strings to the [StringBuilder] and return it for chaining.
 *
 * For example:
 * ```
 * StringBuilder().appendAll("a", "b", "c").append(1)
 * ```
 */
public inline fun StringBuilder.appendAll(vararg value: String): StringBuilder = apply {
    // Appends in argument order; with no arguments the builder comes back unchanged.
    for (element in value) {
            append(element)
        }
}
