/*
 * Wraps a symbol and prints it in angle brackets, so "ab" becomes <ab>.
 */
package unnamed

class AngleBracketSymbol(
    val symbol: String,
) {
    override fun toString() = "<$symbol>"
}
