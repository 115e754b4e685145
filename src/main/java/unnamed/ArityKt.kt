/*
 * Extension that gives a callable declaration's arity as its parameter count.
 */
package unnamed

internal fun CallableDeclaration<*>.arity(): Int = this.parameters().size
