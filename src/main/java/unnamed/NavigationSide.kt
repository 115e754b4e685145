/*
 * Maps each navigation side to a string code and back.
 */
package unnamed

enum class NavigationSide(val code: String) {
    RIGHT("right"),
    LEFT("left");

    companion object {
        fun fromCode(code: String): NavigationSide? {
            // Case-sensitive, so "Right" yields null.
            return entries.firstOrNull { it.code == code }
        }
    }
}
