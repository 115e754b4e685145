/*
 * Holds one invitation record in which every field is nullable. Creation time is kept twice: as a
 * Long in dateCreated and as a Joda DateTime in createdAt.
 */
package unnamed

import org.joda.time.DateTime

/**
 * equals, hashCode and copy come from the data class and cover all eleven fields.
 */
data class Invitation(
    val invitationId: String?,
    val identifier: String?,
    val deviceId: String?,
    val deviceType: String?,
    val rule: String?,
    val type: String?,
    val dateCreated: Long?,
    val callingUserId: String?,
    val name: String?,
    val createdAt: DateTime?,
    val updatedAt: DateTime?
) {
    /**
     * Output is labelled Invitation and lists every constructor field, with
     * nulls printed as "null".
     */
    override fun toString(): String =
        "Invitation(invitationId=$invitationId, identifier=$identifier, deviceId=$deviceId, deviceType=$deviceType" +
            ", rule=$rule, type=$type, dateCreated=$dateCreated, callingUserId=$callingUserId, name=$name" +
            ", createdAt=$createdAt, updatedAt=$updatedAt)"
}
