/*
 * Marker interface that extends ExtendedInterface and adds no members.
 */
package unnamed

interface ProtoRequest : ExtendedInterface {
}
