/*
 * Extension helpers that adapt java.util.regex Matcher and MatchResult to Kotlin's MatchResult and
 * IntRange, wrapping a successful match in MatcherMatchResult. The suppression lets this file
 * reach internal members of the Kotlin standard library. Ranges are end-exclusive: start 2 and end
 * 5 give 2..4.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.text.MatchResult

fun java.util.regex.Matcher.find(startIndex: Int, input: CharSequence): MatchResult? =
    findFrom(startIndex, input)

fun java.util.regex.Matcher.matchEntire(input: CharSequence): MatchResult? =
    matchWhole(input)

val java.util.regex.MatchResult.range: IntRange
    get() = matchRange()

fun java.util.regex.MatchResult.groupRange(groupIndex: Int): IntRange =
    groupIndexRange(groupIndex)

fun java.util.regex.Matcher.findFrom(startIndex: Int, input: CharSequence): MatchResult? {
    // find(startIndex) resets the matcher and searches from that index, and null is returned when
    // nothing matches.
    if (!find(startIndex)) return null
    return MatcherMatchResult(this, input)
}

fun java.util.regex.Matcher.matchWhole(input: CharSequence): MatchResult? {
    if (!matches()) return null
    return MatcherMatchResult(this, input)
}

fun java.util.regex.MatchResult.matchRange(): IntRange = start() until end()

fun java.util.regex.MatchResult.groupIndexRange(groupIndex: Int): IntRange =
    start(groupIndex) until end(groupIndex)
