/*
 * Two submit modes whose toString returns lowercase "intent" or "commit" instead of the constant
 * name.
 */
package unnamed

enum class SubmitMode {
    INTENT {
        override fun toString(): String = "intent"
    },

    COMMIT {
        override fun toString(): String = "commit"
    }
}
