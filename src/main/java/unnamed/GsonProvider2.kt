/*
 * Builds two shared Gson instances the first time the object is accessed. Each starts from a
 * builder returned by GsonHolder.createGsonBuilder() and gets the core and extra adapters from
 * GsonTypeAdapters. gson also gets the special set plus adapters for schedules, credentials,
 * bridges, alarms, smart alerts, DateTime, Uri and day-of-week sets. plainGson stops after the
 * core and extras. The init blocks run in textual order, so gson is built before plainGson.
 */
package unnamed

import android.net.Uri

import androidx.compose.runtime.internal.StabilityInferred

import com.bradalia.luna.alarms.data.serializer.AlarmDeserializer
import com.bradalia.luna.alarms.data.serializer.AlarmSerializer
import com.bradalia.luna.alarms.model.AlarmDevice
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.BridgeStatus
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.schedule.CredentialScheduleInput
import com.bradalia.luna.model.credential.schedule.ScheduleCredential
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.model.schedule.GetSmartAlertsResponseDeserializer
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.model.schedule.SmartAlertCreateResponse
import com.bradalia.luna.model.schedule.SmartAlertCreateResponseDeserializer
import com.bradalia.luna.utils.gson.adapters.BridgeJsonDeserializer
import com.bradalia.luna.utils.gson.adapters.BridgeStatusJsonDeserializer
import com.bradalia.luna.utils.gson.adapters.DateTimeJsonDeserializer
import com.bradalia.luna.utils.gson.adapters.UriJsonDeserializer
import com.tallevo.util.gson.DayOfWeekBitsetJsonAdapter
import com.google.gson.Gson

import java.time.DayOfWeek

import kotlin.reflect.javaType
import kotlin.reflect.typeOf

import org.joda.time.DateTime

/**
 * The opt-in is needed for typeOf(...).javaType, which turns the Kotlin generic types below into
 * java.lang.reflect.Type values that Gson can match.
 */
@OptIn(ExperimentalStdlibApi::class)
@StabilityInferred(parameters = 0)
object GsonProvider2 {

    /**
     * Both init blocks start from this call before registering anything.
     */
    private fun createBuilder() =
        GsonHolder.createGsonBuilder()

    /**
     * JvmStatic lets Java code call the getter on the class without going through INSTANCE.
     */
    @JvmStatic
    val gson: Gson
    init {
        val builder = createBuilder()
        GsonTypeAdapters.registerCore(builder)
        GsonTypeAdapters.registerExtras(builder)
        // Only gson gets this set; plainGson below skips it.
        GsonTypeAdapters.registerSpecial(
            builder
        )
        // In GsonBuilder, later registrations are consulted first, so for the same exact type an
        // adapter registered below wins over one from the helpers above. AlarmDevice gets a
        // deserializer and a serializer as two separate registrations.
        gson = builder
            .registerTypeAdapter(
                EntryCodeSchedule::class.java,
                EntryCodeSchedule.EntryCodeScheduleTypeAdapter()
            )
            .registerTypeAdapter(
                EntryCodeUser::class.java,
                EntryCodeUser.EntryCodeUserTypeAdapter()
            )
            .registerTypeAdapter(DateTime::class.java, DateTimeJsonDeserializer())
            .registerTypeAdapterFactory(Credential.CredentialTypeAdapterFactory())
            .registerTypeAdapterFactory(ScheduleCredential.CredentialScheduleTypeAdapterFactory())
            .registerTypeAdapter(Uri::class.java, UriJsonDeserializer())
            .registerTypeAdapter(
                BridgeStatus::class.java,
                BridgeStatusJsonDeserializer()
            )
            .registerTypeAdapter(Bridge::class.java, BridgeJsonDeserializer())
            .registerTypeAdapterFactory(CredentialScheduleInput.CredentialScheduleInputFactory())
            .registerTypeAdapter(AlarmDevice::class.java, AlarmDeserializer())
            .registerTypeAdapter(AlarmDevice::class.java, AlarmSerializer())
            .registerTypeAdapter(
                SetupResourcesResponse::class.java,
                SetupResourcesResponse.SetupResourceJsonDeserializer()
            )
            .registerTypeAdapter(
                typeOf<List<SmartAlert>>().javaType,
                GetSmartAlertsResponseDeserializer()
            )
            .registerTypeAdapter(
                SmartAlertCreateResponse::class.java,
                SmartAlertCreateResponseDeserializer()
            )
            .apply {
                // apply returns the builder, so create() can still be chained; the adapter matches
                // exactly Set<DayOfWeek>, not other sets.
                registerTypeAdapter(
                    typeOf<Set<DayOfWeek>>().javaType,
                    DayOfWeekBitsetJsonAdapter()
                )
            }
            .create()
    }

    val plainGson: Gson
    init {
        val builder = createBuilder()
        GsonTypeAdapters.registerCore(builder)
        GsonTypeAdapters.registerExtras(builder)
        // Built without the special or per-type adapters, so types such as AlarmDevice or DateTime
        // use whatever the core and extra sets or Gson's defaults provide.
        plainGson = builder.create()
    }

}
