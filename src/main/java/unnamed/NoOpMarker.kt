/*
 * A stateless singleton implementing ProtoDescriptor, with no members of its own.
 */
package unnamed

object NoOpMarker : ProtoDescriptor
