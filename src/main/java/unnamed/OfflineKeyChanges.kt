/*
 * Holds the user keys created and deleted offline, and prints them under the name OfflineKeys.
 */
package unnamed

data class OfflineKeyChanges(
    val created: List<UserKeyHolder>,
    val deleted: List<UserKeyHolder>
) {
    override fun toString() = "OfflineKeys(created=$created, deleted=$deleted)"
}
