/*
 * Shared callback that accepts a CharSequence and does nothing with it.
 */
package unnamed

object CharSequenceCallback : (CharSequence) -> Unit {
    override fun invoke(p1: CharSequence) {}
}
