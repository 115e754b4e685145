/*
 * Adds nothing to BaseProvider, but being open it can be subclassed.
 */
package unnamed

open class DefaultProvider : BaseProvider()
