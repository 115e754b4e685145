package unnamed

/**
 * Marker objects kept apart from any real value, including null.
 */
internal object Sentinels {
    // A sentinel that signifies "null"
    @JvmField
    val nullSentinel = AngleBracketSymbol("NULL")

    // A sentinel that signifies "uninitialized"
    @JvmField
    val uninitializedSentinel = AngleBracketSymbol("UNINITIALIZED")

    // A sentinel that signifies "done"
    @JvmField
    val doneSentinel = AngleBracketSymbol("DONE")
}
