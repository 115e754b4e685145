/*
 * Serializes a credential-schedule request with Gson through a factory and a custom adapter. When
 * Gson asks the factory for CredentialScheduleInput, the factory builds the adapter and gives it
 * the EntryCodeSchedule adapter from the same Gson instance. Reading takes the flat id, action and
 * state fields. It also copies the known keys of the nested credentialSchedule object into a
 * JsonObject and has the delegate turn that object into an EntryCodeSchedule. Writing emits state
 * and action, then hands the schedule to the same delegate.
 */
package com.bradalia.luna.model.credential.schedule

import com.bradalia.luna.model.credential.root.CredentialInputRoot
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.google.gson.Gson
import unnamed.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import unnamed.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

data class CredentialScheduleInput(
    override var lockId: String,
    override var otherUserId: String,
    override var action: String,
    override var state: String,
    val credentialSchedule: EntryCodeSchedule?
) : CredentialInputRoot(lockId, otherUserId, action, state) {

    /**
     * Returning null for every other type lets Gson try its remaining factories. The delegate
     * comes from gson.getAdapter, so any adapter registered for EntryCodeSchedule is the one used.
     */
    class CredentialScheduleInputFactory : TypeAdapterFactory {
        override fun  <T>  create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            return if (type.rawType == CredentialScheduleInput::class.java) {
                CredentialScheduleInputTypeAdapter(
                    gson.getAdapter(
                        EntryCodeSchedule::class.java
                    )
                ) as TypeAdapter<T>
            } else null
        }
    }

    class CredentialScheduleInputTypeAdapter(private val scheduleAdapter : TypeAdapter<EntryCodeSchedule>
    ) : TypeAdapter<CredentialScheduleInput>() {
        /**
         * Of the inherited fields, only state and action are emitted.
         */
        override fun write(out: JsonWriter, value: CredentialScheduleInput) {
            out.beginObject()
                .name("state").value(value.state)
                .name("action").value(value.action)

            // with only scopes the beginObject/endObject calls to the writer returned by name(),
            // which is out itself. As a result, the delegate's output lands between them.
            with(out.name("credentialSchedule")) {
                beginObject()
                scheduleAdapter.write(out, value.credentialSchedule)
                endObject()
            }

            out.endObject()
        }

        /**
         * Absent keys leave these empty strings in place. The JSON keys use "ID" casing ("lockID",
         * "otherUserID"), unlike the property names. Unknown keys are skipped, so extra fields do
         * not break parsing.
         */
        override fun read(jsonReader: JsonReader): CredentialScheduleInput {
            var lockId = ""
            var otherUserId = ""
            var action = ""
            var state = ""

            // If credentialSchedule never appears, this stays {} and is still passed to
            // fromJsonTree.
            val jsonEntryCodeScheduleSettings = JsonObject()
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                when (jsonReader.nextName()) {
                    "otherUserID" -> otherUserId = jsonReader.nextString()
                    "action" -> action = jsonReader.nextString()
                    "lockID" -> lockId = jsonReader.nextString()
                    "state" -> state = jsonReader.nextString()
                    "credentialSchedule"-> {
                        // Each value is read with nextString, so numbers are coerced to text,
                        // while a JSON null, array or object here makes the reader throw.
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) {
                            when (jsonReader.nextName()) {
                                "accessType" -> jsonEntryCodeScheduleSettings.addProperty("accessType", jsonReader.nextString())
                                "accessTimes" -> jsonEntryCodeScheduleSettings.addProperty("accessTimes", jsonReader.nextString())
                                "schedule" -> jsonEntryCodeScheduleSettings.addProperty("schedule", jsonReader.nextString())
                                "accessRecurrence" -> jsonEntryCodeScheduleSettings.addProperty("accessRecurrence", jsonReader.nextString())
                                else -> jsonReader.skipValue()
                            }
                        }
                        jsonReader.endObject()
                    }
                    else -> jsonReader.skipValue()
                }
            }
            jsonReader.endObject()
            // The schedule is built only from the four keys collected above, and any of them may
            // be missing.
            return CredentialScheduleInput(lockId, otherUserId, action, state,
                scheduleAdapter.fromJsonTree(jsonEntryCodeScheduleSettings))

        }

    }
}
