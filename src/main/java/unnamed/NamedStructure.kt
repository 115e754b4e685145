package unnamed

/**
 * Named structure, which includes the human-meaningful structure name (if known) and the object ID
 * of the structure.
 */
open class NamedStructure(
  override val name: String?,
  /** Structure Object Id. */
  val structureObjectId: String?,
) : LogPayload {

  /** Identifier of this structure. */
  override val tag: String? = structureObjectId
}
