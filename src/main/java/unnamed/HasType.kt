/*
 * Marks implementers as exposing a read-only FeatureType through type.
 */
package unnamed

interface HasType {
    val type: FeatureType
}
