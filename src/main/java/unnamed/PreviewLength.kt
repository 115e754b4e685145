/*
 * Two preview lengths, Short then Long, in declaration order.
 */
package unnamed

enum class PreviewLength {
    Short,
    Long,
}
