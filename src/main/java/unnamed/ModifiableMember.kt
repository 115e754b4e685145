/*
 * Declares an element that exposes its modifiers as a single Int value.
 */
package unnamed

interface ModifiableMember : Element {
    val modifiers: Int
}
