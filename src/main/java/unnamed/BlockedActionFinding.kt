/*
 * Diagnostic for a blocked action on an entity, carrying the entity type, the action type and a
 * mutable sensitivity level. The level defaults to UNSPECIFIED unless the secondary constructor
 * sets it.
 */
package unnamed

/**
 * A Diagnostic that says an action on an entity is being blocked.
 */
class BlockedActionFinding(
    node: Node,
    severity: Severity,
    val entityType: String,
    val actionType: String
) : Diagnostic(node, severity, DiagnosticCode.BlockedAction) {

  var sensitivityLevel: SignalLevel = SignalLevel.UNSPECIFIED

  /**
   * Equality and the hash both include the mutable sensitivityLevel, so changing it while the
   * object is held in a hash set or used as a map key makes it unfindable there.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    return other is BlockedActionFinding &&
        entityType == other.entityType &&
        actionType == other.actionType &&
        sensitivityLevel == other.sensitivityLevel &&
        super.equals(other)
  }

  override fun hashCode(): Int {
    var result = super.hashCode()
    result = 31 * result + entityType.hashCode()
    result = 31 * result + actionType.hashCode()
    result = 31 * result + sensitivityLevel.hashCode()
    return result
  }

  constructor(
      node: Node,
      severity: Severity,
      entityType: String,
      actionType: String,
      sensitivityLevel: SignalLevel
  ) : this(node, severity, entityType, actionType) {
    this.sensitivityLevel = sensitivityLevel
  }
}
