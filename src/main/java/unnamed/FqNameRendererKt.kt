/*
 * Renders dot-separated qualified names, wrapping each segment in backticks when it is a hard
 * keyword or not a plain identifier. foldPrefixedRendering merges a lower- and an upper-bound
 * rendering that share a tail into one string under a given prefix.
 */
package unnamed

internal fun ClassIdSource.renderFqName(): String {
  return renderPathSegments(pathSegments())
}

internal fun renderPathSegments(pathSegments: List<Name>): String {
  val builder = StringBuilder()

  pathSegments.forEach { segment ->
    if (builder.isNotEmpty()) {
      builder.append('.')
    }
    builder.append(segment.renderName())
  }

  return builder.toString()
}

internal fun Name.renderName(): String {
  return if (needsEscaping()) "`${asString()}`" else asString()
}

internal fun foldPrefixedRendering(
  lowerRendered: String,
  lowerPrefix: String,
  upperRendered: String,
  upperPrefix: String,
  foldedPrefix: String,
): String? {
  if (!lowerRendered.startsWith(lowerPrefix) || !upperRendered.startsWith(upperPrefix)) {
    return null
  }

  val lowerSuffix = lowerRendered.substring(lowerPrefix.length)
  val upperSuffix = upperRendered.substring(upperPrefix.length)
  // Example: lower "pA" with prefix "p", upper "qA?" with prefix "q", folded "f": the suffixes "A"
  // and "A?" differ only by "?", so the result is "fA!".
  val foldedRendering = "$foldedPrefix$lowerSuffix"

  if (lowerSuffix == upperSuffix) {
    return foldedRendering
  }

  if (isNullableVariant(lowerSuffix, upperSuffix)) {
    return "$foldedRendering!"
  }

  return null
}

internal fun isNullableVariant(lower: String, upper: String): Boolean {
  return lower == upper.replace("?", "") ||
    (upper.endsWith("?") && lower + "?" == upper) ||
    "($lower)?" == upper
}

private fun Name.needsEscaping(): Boolean {
  val rendered = asString()
  if (rendered in KeywordSets.hardKeywords) {
    return true
  }

  for (index in rendered.indices) {
    val char = rendered[index]
    if (!char.isLetterOrDigit() && char != '_') {
      return true
    }
  }

  // Empty names and names starting with a digit are escaped too.
  return rendered.isEmpty() || !Character.isJavaIdentifierStart(rendered.codePointAt(0))
}
