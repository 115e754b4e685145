/*
 * Declares an abstract generic base class with type parameter T and no members.
 */
package unnamed

abstract class AbstractTypedHolder<T>
