package unnamed

/**
 * Symbol that marks a resume token.
 */
@JvmField
public val RESUME_TOKEN: AngleBracketSymbol = AngleBracketSymbol("RESUME_TOKEN")
