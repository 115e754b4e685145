/*
 * Holds one structure's payload, with equality and hashing based only on the structure object ID.
 */
package unnamed

internal data class AttributesImpl(
  override val automationCandidateNodes: List<ByteArray>,
  override val structureObjectId: String,
  override val compressedResponse: ByteArray,
  val lastUpdatedTimestampSeconds: Long
) : StructurePayload {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AttributesImpl) return false
    // The byte arrays and timestamp are ignored, so two payloads for the same structure collapse
    // into one entry in sets and maps.
    return structureObjectId == other.structureObjectId
  }

  override fun hashCode(): Int = structureObjectId.hashCode()
}
