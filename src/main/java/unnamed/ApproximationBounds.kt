/*
 * Holds lower and upper values sharing one type parameter.
 */
package unnamed

public data class ApproximationBounds<T>(
    public val lower: T,
    public val upper: T
) {
}
