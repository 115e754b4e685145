/*
 * Variance values whose toString returns their stored presentation string rather than the constant
 * name.
 */
package unnamed

enum class Variance private constructor(private val presentation: String) {
    IN("in"), OUT("out"), INV("");// invariant: no keyword

    @Override
    override fun toString(): String {
        return presentation
    }
}
