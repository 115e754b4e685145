/*
 * Models partner feature resources as a sealed class hierarchy and lets Gson deserialize them
 * polymorphically. The deserializer reads the "name" field and looks it up among the registered
 * FeatureType companions. An unknown name yields Unsupported, while a known one is parsed again
 * into the class bound to that FeatureType. The registry comes lazily from featureSet(), which
 * holds only LockingSchedule's companion. A new feature therefore needs a data class, a companion
 * FeatureType with a matching name, and an entry in featureSet.
 */
package com.bradalia.luna.network.http.model

import java.lang.reflect.Type
import unnamed.JsonAdapter
import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.SerializedName
import unnamed.getSuperclassGenericTypeArgument
import unnamed.GsonProvider.gson

@JsonAdapter(PartnerFeatureResources.Deserializer::class)
sealed class PartnerFeatureResources {

    abstract val featureName: String

    // Picks the concrete type by the "name" field; unknown names become Unsupported.
    class Deserializer : JsonDeserializer<PartnerFeatureResources> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): PartnerFeatureResources {
            val jsonObject = json.asJsonObject
            // The payload must be a JSON object with a string "name" field.
            val featureName = jsonObject.get("name").asString

            val featureType = getFeatures().find {
                it.featureName == featureName
            }

            // Unknown names are kept as Unsupported so a new server feature does not stop parsing
            // of the rest.
            return if (featureType == null) {
                Unsupported(featureName)
            } else {
                // The companion's class extends FeatureType<LockingSchedule>, and type argument 0
                // is requested. For "lockingSchedule", Gson therefore parses the same JSON into
                // LockingSchedule.
                val jsonType = featureType::class.java
                val genericType = getSuperclassGenericTypeArgument<PartnerFeatureResources>(jsonType, 0)
                gson.fromJson(json, genericType)
            }
        }
    }

    /**
     * featureName must match the JSON "name" value exactly, since lookup uses case-sensitive
     * equality.
     */
    sealed class FeatureType<T : PartnerFeatureResources>(val featureName: String)

    data class Unsupported(override val featureName: String) : PartnerFeatureResources()

    data class LockingSchedule(
        @SerializedName("name") override val featureName: String,
        @SerializedName("accountLinking_html") val accountLinkingHtml: String,
        @SerializedName("permissionsInfo_html") val permissionsInfoHtml: String,
        @SerializedName("missingWifi_html") val missingWifiHtml: String,
        @SerializedName("yaleGoogleConnectedImage") val yaleGoogleConnectedImageUrl: String,
        @SerializedName("wifiIcon") val wifiImageUrl: String
    ) : PartnerFeatureResources() {
        companion object : FeatureType<LockingSchedule>("lockingSchedule")
    }

    companion object {

        /**
         * Built on first use and then reused for every deserialization.
         */
        private val featureRegistry: Lazy<Set<FeatureType<out PartnerFeatureResources>>> = lazy {
            FeatureType::class.featureSet()
        }

        private fun getFeatures(): Set<FeatureType<out PartnerFeatureResources>> {
            return featureRegistry.value
        }
    }
}
