/*
 * Builder scope that can be copied; applying options returns a builder or null.
 */
package unnamed

interface ChainableBuilder: ClosableScope {
    fun copy(): ChainableBuilder

    fun withOptions(options: BuilderOptions): ChainableBuilder?
}
