/*
 * Sealed class with a mutable isOn flag that starts false.
 */
package unnamed

sealed class Toggleable {
    var isOn: Boolean = false

    internal class ActiveToggle : Toggleable() {
        // Always throws a NullPointerException.
        val typeRefiner: cx9
            get() = null!!
    }
}
