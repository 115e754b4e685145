/*
 * An open subclass of MapsKt2 that adds no members of its own.
 */
package unnamed

internal open class EmptyModel : MapsKt2()
