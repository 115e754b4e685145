/*
 * Marks types that carry an optional tag of any type.
 */
package unnamed

interface Tagged {
    val tag: Any?
}
