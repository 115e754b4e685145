/*
 * Maps declaration flags to a modality with precedence sealed, then abstract, then open, else
 * final.
 */
package unnamed

enum class Modality {
    FINAL,
    SEALED,
    OPEN,
    ABSTRACT;

    companion object {
        fun fromFlags(isSealed: Boolean, isAbstract: Boolean, isOpen: Boolean): Modality {
            return if (isSealed) SEALED else if (isAbstract) ABSTRACT else if (isOpen) OPEN else FINAL
        }
    }
}
