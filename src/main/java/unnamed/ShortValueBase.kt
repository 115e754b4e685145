/*
 * Abstract ValueBase fixed to Short values, left for subclasses to extend.
 */
package unnamed

abstract class ShortValueBase<out T> : ValueBase<Short>()
