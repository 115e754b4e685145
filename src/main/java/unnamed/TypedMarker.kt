/*
 * A marker interface that extends HveDevice and adds no members.
 */
package unnamed

interface TypedMarker : HveDevice
