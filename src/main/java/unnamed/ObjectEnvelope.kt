/*
 * Holds an object id, trait payload and flag, compared field by field.
 */
package unnamed

class ObjectEnvelope(
    val objectId: String,
    val payload: TraitElementPayload,
    val flag: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ObjectEnvelope) return false
        return objectId == other.objectId && payload == other.payload && flag == other.flag
    }

    /**
     * Mixes the same three fields as equals with multiplier 31, keeping equal envelopes' hashes
     * equal.
     */
    override fun hashCode(): Int = (objectId.hashCode() * 31 + payload.hashCode()) * 31 + flag.hashCode()
}
