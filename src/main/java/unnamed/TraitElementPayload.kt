/*
 * Holds one trait element's id, type URL, data and optional version.
 */
package unnamed

data class TraitElementPayload(
    val id: String,
    val typeUrl: String,
    val data: String,
    val globalVersion: ULong?,
) {
    companion object
}
