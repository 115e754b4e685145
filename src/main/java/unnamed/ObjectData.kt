/*
 * Holds trait payloads keyed by id, plus a timed-interaction flag.
 */
package unnamed

internal data class ObjectData(
    val id: String,
    val contents: Map<String, TraitElementPayload>,
    val useTimedInteraction: Boolean
) {
    /**
     * Keys the list by id; when ids repeat, only the last payload in the list is kept.
     */
    constructor(id: String, contents: List<TraitElementPayload>, useTimedInteraction: Boolean) : this(
        id,
        contents.associateBy { it.id },
        useTimedInteraction
    )

    companion object
}
