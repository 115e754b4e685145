/*
 * A CandidateReason that carries only a free-form reason string and compares by value.
 */
package unnamed

internal data class UnknownUnsupportedCandidateReason(
  val reason: String
) : CandidateReason
