/*
 * A single product line, AUGUST.
 */
package unnamed

enum class ProductLine {
    AUGUST,
}
