/*
 * Uppercases a word's first character only; an empty word is returned unchanged.
 */
package unnamed

private object CapitalizeFunction : (String) -> String {
	override fun invoke(word: String): String {
		return word.replaceFirstChar { it.uppercaseChar() }
	}
}
