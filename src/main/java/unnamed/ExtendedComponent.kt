/*
 * An open subclass that adds nothing to BaseComponent, so it can be extended.
 */
package unnamed

open class ExtendedComponent : BaseComponent()
