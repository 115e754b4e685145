/*
 * Builds a Psj from a PsjBuilder, and Java can call it statically.
 */
package unnamed

object PsjFactory {
    @JvmStatic
    fun create(builder:PsjBuilder):Psj{
        return Psj(builder)
    }
}
