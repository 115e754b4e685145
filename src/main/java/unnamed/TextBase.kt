/*
 * Internal open class that extends kotlin.text.c and adds nothing.
 */
package unnamed

internal open class TextBase : kotlin.text.c()
