/*
 * Holds one shared listeners value, built by passing elg.a an empty list of
 * GenericHolder-to-Expression2 functions.
 */
package unnamed

internal object ListenerRegistry2 {

	val listeners = elg.a(listOf<(GenericHolder<*>) -> Expression2>())
}
