/*
 * Exposes a primary and a secondary source of different types.
 */
package unnamed

interface SourceProvider {
    val primarySource: AbstractSimpleType2
    val secondarySource: TypeDescriptor2
}
