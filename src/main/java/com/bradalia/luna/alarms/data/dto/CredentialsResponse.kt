/*
 * Describes one user's credentials on an alarm: IDs, a credential list, arm and disarm areas,
 * roles and an optional access schedule, built from JSON, from a stored entity, or from a Parcel.
 * Each nullable part is written as a 0/1 flag followed, when 1, by the nested object's fields
 * inline, and createFromParcel reads that layout back in the same order. pinCode searches the
 * credential list for the first entry whose type equals the PinCode value.
 */
package com.bradalia.luna.alarms.data.dto

import android.os.Parcel
import android.os.Parcelable
import unnamed.SerializedName
import unnamed.AlarmUserCredentialsEntity

class CredentialsResponse(
    @SerializedName("userID") val userId: String,
    @SerializedName("alarmID") val alarmId: String,
    @SerializedName("credentialID") val credentialId: String,
    @SerializedName("credentials") val credentials: List<Credentials>?,
    @SerializedName("areaDisarm") val areaDisarm: List<String>,
    @SerializedName("areaArm") val areaArm: List<String>,
    @SerializedName("roles") val roles: List<String>,
    @SerializedName("rules") val rules: AlarmAccessSchedule?
) : Parcelable {
    /** The pin of the user's stored PIN code credential, or "" when there is none. */
    val pinCode: String
        get() = credentials?.firstOrNull { it.type == AlarmCredentialType.PinCode.value }?.pin.orEmpty()

    /**
     * The entity supplies no credentials or rules, so both are null and pinCode returns "" for
     * objects built this way.
     */
    constructor(data: AlarmUserCredentialsEntity) : this(
        userId = data.userId,
        alarmId = data.alarmId,
        credentialId = data.credentialsId,
        credentials = null,
        areaDisarm = data.areaDisarm,
        areaArm = data.areaArm,
        roles = data.roles,
        rules = null
    )

    companion object CREATOR : Parcelable.Creator<CredentialsResponse> {
        override fun createFromParcel(parcel: Parcel): CredentialsResponse {
            return CredentialsResponse(
                userId = parcel.readString()!!,
                alarmId = parcel.readString()!!,
                credentialId = parcel.readString()!!,
                credentials = if (parcel.readInt() == 0) null else {
                    // The flag has been read; 1 means a count follows, then that many Credentials
                    // laid out by Credentials.writeToParcel. A flag of 1 with a count of 0 yields
                    // an empty list, not null.
                    val size = parcel.readInt()
                    val credentials = ArrayList<Credentials>(size)
                    repeat(size) {
                        credentials.add(Credentials.CREATOR.createFromParcel(parcel))
                    }
                    credentials
                },
                areaDisarm = parcel.createStringArrayList()!!,
                areaArm = parcel.createStringArrayList()!!,
                roles = parcel.createStringArrayList()!!,
                rules = if (parcel.readInt() == 0) null else AlarmAccessSchedule.CREATOR.createFromParcel(
                    parcel
                )
            )
        }

        override fun newArray(size: Int): Array<CredentialsResponse?> = arrayOfNulls(size)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userId)
        dest.writeString(alarmId)
        dest.writeString(credentialId)
        // A leading 0 or 1 marks whether the nullable value follows
        if (credentials == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(credentials.size)
            // Each credential is written without its own flag or class name, so the reader relies
            // on the count alone.
            credentials.forEach { it.writeToParcel(dest, flags) }
        }
        dest.writeStringList(areaDisarm)
        dest.writeStringList(areaArm)
        dest.writeStringList(roles)
        if (rules == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            rules.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lists compare element by element through Credentials.equals, and rules through
     * AlarmAccessSchedule.equals, so two separately parcelled copies with the same contents are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CredentialsResponse) return false

        if (userId != other.userId) return false
        if (alarmId != other.alarmId) return false
        if (credentialId != other.credentialId) return false
        if (credentials != other.credentials) return false
        if (areaDisarm != other.areaDisarm) return false
        if (areaArm != other.areaArm) return false
        if (roles != other.roles) return false
        if (rules != other.rules) return false

        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + alarmId.hashCode()
        result = 31 * result + credentialId.hashCode()
        // A null credentials list or null rules adds 0, keeping the hash consistent with equals.
        result = 31 * result + (credentials?.hashCode() ?: 0)
        result = 31 * result + areaDisarm.hashCode()
        result = 31 * result + areaArm.hashCode()
        result = 31 * result + roles.hashCode()
        result = 31 * result + (rules?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CredentialsResponse(userId=$userId, alarmId=$alarmId, credentialId=$credentialId, credentials=$credentials, areaDisarm=$areaDisarm, areaArm=$areaArm, roles=$roles, rules=$rules)"
    }
}
