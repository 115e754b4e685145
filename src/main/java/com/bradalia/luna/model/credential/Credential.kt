/*
 * Represents a credential attached to a lock and converts it to and from JSON with Gson. The
 * secondary constructors and companion helpers build new PIN credentials, unverified-user
 * credentials and copies with a changed state. CredentialTypeAdapter reads a flat JSON object and
 * sends the schedule fields and the user fields to their own adapters.
 * CredentialTypeAdapterFactory supplies that adapter only when Gson asks for Credential. The state
 * value lives in both the CredentialRoot base and this class's override, so updateState sets both.
 */
package com.bradalia.luna.model.credential

import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import unnamed.JsonObject
import unnamed.Logger4
import unnamed.LoggerProvider
import com.google.gson.TypeAdapterFactory
import unnamed.TypeToken
import java.io.IOException

/**
 * This is created to hold credentials that are attached to a lock.
 */
data class Credential(
        val id: String?,
        val lockID: String,
        val type: CredentialType?,
        override var slot: Int,
        override var state: EntryCodeState?,
        var pin: String?,
        var hasRFID2FACode: Boolean?,
        var schedule: EntryCodeSchedule?,
        var user: EntryCodeUser,
        var callingUserID: String? = null,
        var unverified: Boolean? = false,
        var externalCredentialID: String? = null,
        var isUpdatingPin: Boolean? = null,
        var isUpdatingAccess: Boolean? = null,
        var userApiType: Int? = null,
        var credentialName: String? = null,
        var oldPin: String? = null
): CredentialRoot(slot, state) {

    /**
     * Builds a credential that has no id yet. Passed by position, hasRFID2FACode and callingUserID
     * are null, and unverified is passed as null rather than keeping its false default.
     */
    constructor(lockID: String,
                slot: Int,
                type: CredentialType = CredentialType.PIN,
                state: EntryCodeState?,
                pin: String?,
                schedule: EntryCodeSchedule,
                user: EntryCodeUser,
                externalCredentialID: String? = null,
                ) : this(null,
                    lockID,
                    type,
                    slot,
                    state,
                    pin,
                    null,
                    schedule,
                    user,
                    null,
                    null,
                    externalCredentialID)

    /**
     * Builds a PIN credential in CREATED state from an unverified-user response, with an empty
     * schedule and unverified set to true. The user takes its first name, last name and userId
     * from the response, and its fourth argument is null.
     */
    constructor(lockID: String, unverified: CreateUnverifiedUsersResponse) : this(
        null,
        lockID,
        CredentialType.PIN,
        unverified.slot,
        EntryCodeState.CREATED,
        unverified.pin,
        null,
        EntryCodeSchedule(),
        EntryCodeUser(unverified.firstName,
                      unverified.lastName,
                      unverified.userId,
                      null),
        unverified = true)

    companion object {

        const val EXTRAS_CRENTIAL_TYPE_KEY = "com.bradalia.credential_extras_type_key"
        const val EXTRAS_KEY = "com.bradalia.credential_extras_key"

        // The data-class copy is shallow, so the copy shares its schedule and user objects with
        // the original. Only the copy's state changes.
        fun copyCredential(original: Credential, state: EntryCodeState): Credential {
            val copy = original.copy()
            copy.updateState(state)

            return copy
        }

        // The slot -1 is the same value that read uses when the JSON has no slot.
        fun createCredentialForDisplay(lockId: String, user: EntryCodeUser): Credential {
            return Credential(lockId, -1, CredentialType.PIN, EntryCodeState.CREATED, null, EntryCodeSchedule(), user)
        }

        // This is a shallow copy, so a change to the schedule or user through one credential shows
        // through the other.
        fun copyCredential(original: Credential): Credential {
            return original.copy()
        }
    }

    /**
     * Sets the base class's state and this class's overriding property so the two hold the same
     * value.
     */
    fun updateState(newState: EntryCodeState?) {
        super.state = newState
        this.state = newState
    }

    /**
     * Reads credentials from a flat JSON object and writes a reduced form back out. Parsing of the
     * schedule and user is left to the two adapters passed in.
     */
    class CredentialTypeAdapter(private val scheduleAdapter: TypeAdapter<EntryCodeSchedule>,
                                private val userAdapter: TypeAdapter<EntryCodeUser>) : TypeAdapter<Credential>() {

        companion object {
            val LOG: Logger4 = LoggerProvider.getLogger(CredentialTypeAdapter::class.java)
        }
        /**
         * Each local starts with the value it keeps when its key is missing: slot -1, type NONE,
         * state NONE, and null for the rest.
         */
        override fun read(jsonReader: JsonReader): Credential {
            var id: String? = null
            var lockId: String? = null
            var slot = -1
            var pin: String? = null
            var type: CredentialType? = CredentialType.NONE
            var state: EntryCodeState? = EntryCodeState.NONE
            var has2FACode: Boolean? = null
            var callingUserId: String? = null
            var unverified: Boolean? = null
            var credentialName: String? = null
            var isUpdatingPin: Boolean? = null
            var isUpdatingAccess: Boolean? = null
            var userApiType: Int? = null
            var oldPin: String? = null

            // Schedule and user fields are collected here and handed to their own adapters afterwards
            val scheduleJson = JsonObject()
            // Collects userID, phone, firstName and lastName, which are later turned into an
            // EntryCodeUser by userAdapter.
            val userObject = JsonObject()

            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                // Both "_id" and "id" set the id, so the later of the two wins. Keys without a
                // NULL check call nextString or nextBoolean directly, and these throw if the value
                // is JSON null. The type is lowercased before decoding. The state is uppercased
                // for valueOf, which throws on a name it does not know. Unknown keys are skipped
                // so that extra server fields are ignored.
                when (jsonReader.nextName()) {
                    "schedule" -> when (jsonReader.peek()) {
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> scheduleJson.addProperty("schedule", jsonReader.nextString())
                    }
                    "accessTimes" -> scheduleJson.addProperty("accessTimes", jsonReader.nextString())
                    "accessRecurrence" -> scheduleJson.addProperty("accessRecurrence", jsonReader.nextString())
                    "accessType" -> scheduleJson.addProperty("accessType", jsonReader.nextString())
                    "userID" -> userObject.addProperty("userID", jsonReader.nextString())
                    "phone" -> userObject.addProperty("phone", jsonReader.nextString())
                    "firstName" -> userObject.addProperty("firstName", jsonReader.nextString())
                    "lastName" -> userObject.addProperty("lastName", jsonReader.nextString())
                    "_id", "id" -> id = jsonReader.nextString()
                    "type" -> type = CredentialType.decode(jsonReader.nextString().lowercase())
                    "slot" -> when (jsonReader.peek()) {
                        // A null slot is skipped, so the slot stays -1.
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> slot = jsonReader.nextInt()
                    }
                    "lockID" -> lockId = jsonReader.nextString()
                    "pin" -> when (jsonReader.peek()) {
                        // A null pin is consumed and leaves pin as null.
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> pin = jsonReader.nextString()
                    }
                    "callingUserID" -> when(jsonReader.peek()) {
                        // Null callingUserID is skipped and the value stays null.
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> callingUserId = jsonReader.nextString()
                    }
                    "userApiType" -> when(jsonReader.peek()) {
                        // Null userApiType is skipped and the value stays null.
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> userApiType = jsonReader.nextInt()
                    }
                    "hasRFID2FACode" -> when(jsonReader.peek()) {
                        // Null hasRFID2FACode is skipped and the value stays null.
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> has2FACode = jsonReader.nextBoolean()
                    }
                    "unverified" -> unverified = jsonReader.nextBoolean()
                    "state" -> state = EntryCodeState.valueOf(jsonReader.nextString().uppercase())
                    "credentialName" -> when(jsonReader.peek()) {
                        // Null credentialName is skipped and the value stays null.
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> credentialName = jsonReader.nextString()
                    }
                    "isUpdatingPin" -> when(jsonReader.peek()) {
                        // Null isUpdatingPin is skipped and the value stays null.
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> isUpdatingPin = jsonReader.nextBoolean()
                    }
                    "isUpdatingAccess" -> when(jsonReader.peek()) {
                        // Null isUpdatingAccess is skipped and the value stays null.
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> isUpdatingAccess = jsonReader.nextBoolean()
                    }
                    "oldPin" -> when(jsonReader.peek()) {
                        // Null oldPin is skipped and the value stays null.
                        JsonToken.NULL -> jsonReader.skipValue()
                        else -> oldPin = jsonReader.nextString()
                    }
                    else -> jsonReader.skipValue()
                }
            }
            // The object must be closed before the collected trees are converted. If no schedule
            // or user keys appeared, the adapters receive empty objects.
            jsonReader.endObject()
            val schedule = scheduleAdapter.fromJsonTree(scheduleJson)
            val user = userAdapter.fromJsonTree(userObject)

            // Both id and lockID are required. For example, {"_id":"a","slot":3} with no lockID
            // ends in an IOException, and no Credential is returned.
            if (id == null || lockId == null) {
                LOG.error("the id , lockId  have null value when parse the json")
                throw IOException("id , lockId  have null value when parse the json ")
            } else {
                // Fields absent from the JSON take their constructor defaults here. For example,
                // externalCredentialID stays null.
                return Credential(id = id,
                    lockID = lockId,
                    type = type,
                    slot = slot,
                    state = state,
                    pin = pin,
                    hasRFID2FACode = has2FACode,
                    schedule = schedule,
                    user = user!!,
                    callingUserID = callingUserId,
                    unverified = unverified,
                    isUpdatingPin = isUpdatingPin,
                    isUpdatingAccess = isUpdatingAccess,
                    userApiType = userApiType,
                    credentialName = credentialName,
                    oldPin = oldPin)
            }
        }

        /**
         * Writes only id, slot, lockID, type and state, then passes the schedule and user to their
         * adapters. Pin and the other optional fields are not written. A null type or state
         * becomes the string "NULL", because toString on null gives "null" before uppercasing.
         */
        override fun write(out: JsonWriter, value: Credential) {
            out.beginObject()
            out.name("id").value(value.id)
            out.name("slot").value(value.slot)
            out.name("lockID").value(value.lockID)
            out.name("type").value(value.type.toString().uppercase())
            out.name("state").value(value.state.toString().uppercase())
            scheduleAdapter.write(out, value.schedule)
            userAdapter.write(out, value.user)
            out.endObject()
        }
    }

    class CredentialTypeAdapterFactory : TypeAdapterFactory {

        /**
         * Builds a new adapter for each request, taking the schedule and user adapters from the
         * same Gson instance. Returning null for other types lets Gson try its other factories.
         */
        override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            val rawType: Class<*> = type.rawType
            // The match is on the exact raw class, so only Credential itself receives this
            // adapter.
            if (rawType == Credential::class.java) {
                val adapter = CredentialTypeAdapter(gson.getAdapter(EntryCodeSchedule::class.java), gson.getAdapter(EntryCodeUser::class.java))
                return adapter as TypeAdapter<T>
            }
            return null
        }
    }
}
