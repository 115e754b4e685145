/*
 * Diagnostic for an entity that lacks a trait, compared by value. Equality and hash cover the
 * trait, the entity id and type, the reason list and the base Diagnostic.
 */
package unnamed

import androidx.annotation.NonNull

/** Issue reporting that an entity does not support a trait, with the reasons why. */
class UnsupportedEntityTraitIssue(
    @NonNull node: Node,
    @NonNull severity: Severity3,
    @NonNull val traitId: String,
    @NonNull val entityId: String,
    @NonNull val entityType: String,
    @NonNull val unsupportedReasons: List<MissingStructureReason>,
) : Diagnostic(node, severity, DiagnosticCode.UnsupportedEntityTrait) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is UnsupportedEntityTraitIssue) return false
    val issue = other
    // The reasons are compared as a List, so the same reasons in a different order make the issues
    // unequal.
    return traitId == issue.traitId && entityId == issue.entityId && entityType == issue.entityType &&
        unsupportedReasons == issue.unsupportedReasons && super.equals(other)
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + traitId.hashCode()
    result = 31 * result + entityId.hashCode()
    result = 31 * result + entityType.hashCode()
    result = 31 * result + unsupportedReasons.hashCode()
    return result
  }
}
