/*
 * Abstract subclass of AbstractStorageBase that adds no members or constructor parameters of its
 * own.
 */
package unnamed

abstract class AbstractSessionBase() : AbstractStorageBase()
