/*
 * Sealed source of an optional Boolean; the nested object always supplies null.
 */
package unnamed

internal sealed interface BooleanProvider {
    val value: Boolean?

    object NullBooleanProvider : BooleanProvider {
        override val value: Boolean?
            get() = null
    }
}
