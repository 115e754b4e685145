/*
 * A class with no members of its own, extending AbstractSimpleType and implementing TypedMarker.
 */
package unnamed

class ExtendedFeatureHolder : AbstractSimpleType(), TypedMarker
