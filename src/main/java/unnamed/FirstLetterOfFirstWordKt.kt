package unnamed

/** The first letter of the text's first word (leading blanks skipped), or null for a blank text: a name's avatar initial. */
fun String.getFirstLetterOfFirstWord(): Char? = trimStart().firstOrNull()
