/*
 * A candidate reason carrying only a message string, compared by value.
 */
package unnamed

internal data class MissingStructureAddressSetup(override val reason: String) : CandidateReason
