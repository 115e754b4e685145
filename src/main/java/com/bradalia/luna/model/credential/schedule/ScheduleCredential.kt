/*
 * Parses a schedule credential from JSON in which slot, state and the schedule fields sit two
 * levels down, under settings.credentialSchedule. The parsed values are flattened into a
 * ScheduleCredential. The schedule keys are gathered into a JsonObject and handed to the
 * EntryCodeSchedule adapter, which the factory at the end supplies from the same Gson instance.
 * Writing produces a flat object instead: ids, slot and state, then whatever the delegate emits.
 */
package com.bradalia.luna.model.credential.schedule

import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.google.gson.Gson
import unnamed.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import unnamed.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import unnamed.Logger4
import unnamed.LoggerProvider

data class ScheduleCredential (
    val userID: String,
    val lockID: String,
    override var slot: Int,
    override var state: EntryCodeState?,
    var schedule: EntryCodeSchedule?
    ) : CredentialRoot(slot, state) {

    class CredentialScheduleTypeAdapter(private val scheduleAdapter : TypeAdapter<EntryCodeSchedule>
    ) : TypeAdapter<ScheduleCredential>() {

        /**
         * Used only to note a null schedule value while reading.
         */
        companion object {
            private val LOG: Logger4 = LoggerProvider.getLogger(CredentialScheduleTypeAdapter::class.java.simpleName)
        }
        /**
         * The defaults mark missing data. For example, {"lockID":"L1"} alone yields userID "",
         * slot -1, state NONE, and a schedule built from an empty JsonObject.
         */
        override fun read(jsonReader: JsonReader): ScheduleCredential {
            var userID = ""
            var slot = -1
            var state: EntryCodeState = EntryCodeState.NONE
            var lockID = ""
            val jsonEntryCodeScheduleSettings = JsonObject()
            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                // At the top level only lockID, userID and settings are read. Inside settings only
                // credentialSchedule is read, and everything else is skipped.
                when (jsonReader.nextName()) {
                    "lockID" -> lockID = jsonReader.nextString()
                    "userID" -> userID = jsonReader.nextString()
                    "settings"-> {
                        jsonReader.beginObject()
                        while (jsonReader.hasNext()) {
                            when (jsonReader.nextName()) {
                                "credentialSchedule" -> {
                                    jsonReader.beginObject()
                                    while (jsonReader.hasNext()) {
                                        // slot and state live here beside the schedule keys rather
                                        // than at the top level. state is upper-cased before
                                        // valueOf, so lower-case text matches a constant, but a
                                        // name with no matching constant makes valueOf throw
                                        // IllegalArgumentException.
                                        when (jsonReader.nextName()) {
                                            "accessType" -> jsonEntryCodeScheduleSettings.addProperty("accessType", jsonReader.nextString())
                                            "accessTimes" -> jsonEntryCodeScheduleSettings.addProperty("accessTimes", jsonReader.nextString())
                                            "schedule"-> {
                                                // nextString would throw on a null token. Skipping
                                                // instead leaves "schedule" out of the tree handed
                                                // to the delegate.
                                                if(jsonReader.peek() != JsonToken.NULL) {
                                                    jsonEntryCodeScheduleSettings.addProperty("schedule", jsonReader.nextString())
                                                } else {
                                                    LOG.debug("schedule is null.")
                                                    jsonReader.skipValue()
                                                }
                                            }
                                            "accessRecurrence"-> jsonEntryCodeScheduleSettings.addProperty("accessRecurrence", jsonReader.nextString())
                                            "slot"-> {
                                                // A null slot is consumed and keeps the -1 default.
                                                if (jsonReader.peek() != JsonToken.NULL)
                                                    slot = jsonReader.nextInt()
                                                else jsonReader.skipValue()
                                            }
                                            "state"-> state= EntryCodeState.valueOf(jsonReader.nextString().uppercase())
                                            else -> jsonReader.skipValue()
                                        }
                                    }
                                    jsonReader.endObject()
                                } else -> jsonReader.skipValue()
                            }
                        }
                        jsonReader.endObject()
                    } else -> jsonReader.skipValue()
                }
            }

            jsonReader.endObject()
            // The tree holds only the string keys collected above.
            return ScheduleCredential(userID, lockID, slot, state, scheduleAdapter.fromJsonTree(jsonEntryCodeScheduleSettings))

        }

        override fun write(out: JsonWriter, value: ScheduleCredential) {
                // The shape differs from what read parses, since no settings or credentialSchedule
                // wrapper is written. A null state becomes "NULL", because toString on a null
                // reference gives "null".
                out.beginObject()
                .name("userID").value(value.userID)
                .name("slot").value(value.slot.toLong())
                .name("lockID").value(value.lockID)
                .name("state").value(value.state.toString().uppercase())
                // The delegate writes into the still-open outer object. endObject runs only after
                // it returns.
                scheduleAdapter.write(out, value.schedule)
                out.endObject()
        }
    }

        /**
         * Same pattern as the other factory: an exact rawType match gets the adapter, and every
         * other type gets null.
         */
        class CredentialScheduleTypeAdapterFactory : TypeAdapterFactory {
            override fun  <T>  create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
                return if (type.rawType == ScheduleCredential::class.java) {
                    CredentialScheduleTypeAdapter(
                        gson.getAdapter(
                            EntryCodeSchedule::class.java
                        )
                    ) as TypeAdapter<T>
                } else null
            }
        }

}
