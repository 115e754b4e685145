/*
 * Each register method adds its adapters to a GsonBuilder the caller owns and returns nothing, so
 * one builder can take any mix of the three sets before create(). Adapters registered with
 * registerTypeAdapter match only their exact type, while factories are asked about each type Gson
 * looks up.
 */
package unnamed

import android.net.Uri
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
import com.bradalia.luna.utils.gson.adapters.UriJsonDeserializer
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.tallevo.network.model.EventsWrapperTypeAdapterFactory
import com.tallevo.model.credentials.Credential as SdkCredential

/**
 * The adapter sets that GsonProvider and GsonProvider2 build on, registered for the types the
 * adapters adapt (types whose class names its adapter with @JsonAdapter need none): core = value
 * types, extras = the web API's wrappers, special = the app's model mappings (what the plain
 * instances leave out). None registers a DateTime adapter.
 */
object GsonTypeAdapters {

    fun registerCore(builder: GsonBuilder) {
        // registerTypeHierarchyAdapter also matches subclasses of SdkCredential.Type, which a
        // plain registerTypeAdapter would miss.
        builder.registerTypeAdapter(Uri::class.java, UriJsonDeserializer())
            .registerTypeHierarchyAdapter(SdkCredential.Type::class.java, SdkCredential.Type.CredentialTypeJsonSerializer())
    }

    /**
     * A TypeAdapterFactory is consulted for each type the built Gson resolves, unlike the
     * exact-type registrations of the other sets.
     */
    fun registerExtras(builder: GsonBuilder) {
        // A new factory instance is made per call, so two builders never share one.
        builder.registerTypeAdapterFactory(EventsWrapperTypeAdapterFactory())
    }

    /**
     * AlarmDevice is registered twice, once per direction: Gson chains the two tree adapters, the
     * later one writing and passing reading on to the earlier one, so both apply.
     */
    fun registerSpecial(builder: GsonBuilder) {
        // The anonymous TypeToken subclass keeps the List<SmartAlert> argument at runtime, so that
        // deserializer is used for exactly that list type and not for other lists.
        builder.registerTypeAdapter(EntryCodeSchedule::class.java, EntryCodeSchedule.EntryCodeScheduleTypeAdapter())
            .registerTypeAdapter(EntryCodeUser::class.java, EntryCodeUser.EntryCodeUserTypeAdapter())
            .registerTypeAdapterFactory(Credential.CredentialTypeAdapterFactory())
            .registerTypeAdapterFactory(ScheduleCredential.CredentialScheduleTypeAdapterFactory())
            .registerTypeAdapterFactory(CredentialScheduleInput.CredentialScheduleInputFactory())
            .registerTypeAdapter(BridgeStatus::class.java, BridgeStatusJsonDeserializer())
            .registerTypeAdapter(Bridge::class.java, BridgeJsonDeserializer())
            .registerTypeAdapter(AlarmDevice::class.java, AlarmDeserializer())
            .registerTypeAdapter(AlarmDevice::class.java, AlarmSerializer())
            .registerTypeAdapter(SetupResourcesResponse::class.java, SetupResourcesResponse.SetupResourceJsonDeserializer())
            .registerTypeAdapter(object : TypeToken<List<SmartAlert>>() {}.type, GetSmartAlertsResponseDeserializer())
            .registerTypeAdapter(SmartAlertCreateResponse::class.java, SmartAlertCreateResponseDeserializer())
    }
}
