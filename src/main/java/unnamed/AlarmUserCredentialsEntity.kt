/*
 * Stores one user's credentials for an alarm as a Room entity keyed by credentialsId. It can be
 * built directly from a CredentialsResponse.
 */
package unnamed

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.bradalia.luna.alarms.data.dto.CredentialsResponse

@Entity
data class AlarmUserCredentialsEntity(
    @PrimaryKey @ColumnInfo val credentialsId: String,
    @ColumnInfo val alarmId: String,
    @ColumnInfo val userId: String,
    @ColumnInfo val roles: List<String>,
    @ColumnInfo val areaArm: List<String>,
    @ColumnInfo val areaDisarm: List<String>,
) {
    /**
     * Copies each response field across by name, except that the response's credentialId becomes
     * the primary key credentialsId.
     */
    constructor(credentialsResponse: CredentialsResponse) : this(
        credentialsId = credentialsResponse.credentialId,
        alarmId = credentialsResponse.alarmId,
        userId = credentialsResponse.userId,
        roles = credentialsResponse.roles,
        areaArm = credentialsResponse.areaArm,
        areaDisarm = credentialsResponse.areaDisarm
    )
}
