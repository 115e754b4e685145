/*
 * Open subclass of BaseType that adds no members, so other types can extend it.
 */
package unnamed

open class ExtendedTypeBase : BaseType()
