/*
 * Holds what the server reports about an accessory being set up: its type, version, setup flow,
 * display texts and images, device resources, capabilities and any setup error. The nested Gson
 * deserializer builds it from JSON. It reads each known key and falls back to null, or to false or
 * default device resources, when a key is absent. It then picks a capabilities subtype from the
 * parsed device type. To pass the object between Android components, writeToParcel and
 * Creator.createFromParcel share one field order and one 0/1 presence-marker scheme, so a change
 * to either must be mirrored in the other.
 */
package com.bradalia.luna.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.model.capability.response.CapabilitiesResponse
import com.bradalia.luna.model.capability.response.deviceCapabilities.BridgeCapabilitiesResponse
import com.bradalia.luna.model.capability.response.deviceCapabilities.DoorbellCapabilitiesResponse
import unnamed.KeypadCapabilitiesResponse
import com.bradalia.luna.model.capability.response.deviceCapabilities.LockCapabilitiesResponse
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse

import java.lang.reflect.Type

import unnamed.AccessoryType
import unnamed.GsonProvider
import unnamed.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import unnamed.JsonElement
import unnamed.JsonObject

/**
 * The default of true for missingManufacturingData applies only when a caller omits the argument;
 * the deserializer always passes a value, false when the key is missing.
 */
data class SetupResourcesResponse(
    val deviceType: AccessoryType?,
    val deviceVersion: String?,
    val missingManufacturingData: Boolean? = true,
    val capabilities: CapabilitiesResponse?,
    val setupFlow: String?,
    val projectName: String?,
    val deviceBrandedImageURL: String?,
    val publicIntroductionText: String?,
    val appDevices: DeviceResourcesResponse?,
    val matterSetupImageUrl: String?,
    val matterLearnMoreUrl: String?,
    val setupError: SetUpErrorResponse?
) : Parcelable {

    /**
     * No file descriptors are flagged, so the content bits are zero.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The sequence of writes here is the parcel format: createFromParcel reads the same fields in
     * the same order, and nullable non-string fields carry an int marker first, 0 for null and 1
     * for present.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        if (deviceType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The enum is stored by constant name and restored with AccessoryType.valueOf, so the
            // name must still match a constant when read.
            dest.writeString(deviceType.name)
        }
        dest.writeString(deviceVersion)
        // A Boolean takes two ints: the presence marker, then 1 or 0. For example, false is
        // written as 1,0 and null as a single 0.
        if (missingManufacturingData == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (missingManufacturingData) 1 else 0)
        }
        // writeParcelable records the concrete class name, so a Lock, Keypad, Bridge or Doorbell
        // capabilities subtype is rebuilt as the same subtype when read with a class loader.
        dest.writeParcelable(capabilities, flags)
        dest.writeString(setupFlow)
        dest.writeString(projectName)
        dest.writeString(deviceBrandedImageURL)
        dest.writeString(publicIntroductionText)
        if (appDevices == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // These fields are written inline with no class name, so the reader must call
            // DeviceResourcesResponse.CREATOR directly rather than readParcelable.
            appDevices.writeToParcel(dest, flags)
        }
        dest.writeString(matterSetupImageUrl)
        dest.writeString(matterLearnMoreUrl)
        if (setupError == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // Written inline like appDevices; the reader rebuilds it through parcelableCreator for
            // SetUpErrorResponse.
            setupError.writeToParcel(dest, flags)
        }
    }

    companion object {
        /**
         * The constants list the setupFlow strings the code names; with SOURCE retention the
         * annotation does not exist at runtime, and the setupFlow field itself accepts any string.
         */
        @Retention(AnnotationRetention.SOURCE)
        annotation class SetupFlow {
            companion object {
                const val DEVICE_AVAILABLE_TO_PROVISION = "availableToProvision"
                const val DEVICE_OWNED_BY_CURRENT_USER = "deviceOwnedByCurrentUser"
                const val DEVICE_OWNED_BY_SOMEONE_ELSE = "deviceOwnedBySomeoneElse"
                const val DEVICE_INCOMPATIBLE = "incompatibleDevice"
            }
        }

        @JvmField val CREATOR: Parcelable.Creator<SetupResourcesResponse> = Creator()
    }

    class Creator : Parcelable.Creator<SetupResourcesResponse> {
        /**
         * Kotlin evaluates named arguments in the order they are written, so this argument order
         * is the read order and must match writeToParcel exactly; each presence marker is consumed
         * before its value.
         */
        override fun createFromParcel(source: Parcel): SetupResourcesResponse {
            return SetupResourcesResponse(
                deviceType =  if (source.readInt() == 0) null else AccessoryType.valueOf(source.readString()!!),
                deviceVersion = source.readString(),
                missingManufacturingData = if (source.readInt() == 0) null else source.readInt() != 0,
                capabilities = source.readParcelable(SetupResourcesResponse::class.java.classLoader),
                setupFlow = source.readString(),
                projectName = source.readString(),
                deviceBrandedImageURL = source.readString(),
                publicIntroductionText = source.readString(),
                appDevices = if (source.readInt() == 0) null else DeviceResourcesResponse.CREATOR.createFromParcel(source),
                matterSetupImageUrl = source.readString(),
                matterLearnMoreUrl = source.readString(),
                setupError = if (source.readInt() == 0) null else parcelableCreator<SetUpErrorResponse>().createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<SetupResourcesResponse?> = arrayOfNulls(size)
    }

    class SetupResourceJsonDeserializer : JsonDeserializer<SetupResourcesResponse> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): SetupResourcesResponse {

            // A JSON array or primitive at the top level fails this cast with a
            // ClassCastException.
            val jsonObject = json as JsonObject
            val deviceType = if (jsonObject.has(DEVICE_TYPE_IDENTIFIER)) {
                // The device type is parsed with the shared Gson instance rather than the context,
                // turning the JSON value into an AccessoryType.
                GsonProvider.gson.fromJson(
                    jsonObject.get(DEVICE_TYPE_IDENTIFIER),
                    AccessoryType::class.java
                )
            } else {
                null
            }
            val deviceVersion = if (jsonObject.has(DEVICE_VERSION_IDENTIFIER)) {
                jsonObject.asJsonObject?.get(DEVICE_VERSION_IDENTIFIER)?.asString
            } else {
                null
            }
            val missingManufacturingData = if (jsonObject.has(MISSING_MANUFACTURING_DATA_IDENTIFIER)) {
                jsonObject.get(MISSING_MANUFACTURING_DATA_IDENTIFIER).asBoolean
            } else {
                // An absent key yields false here, not the constructor's default of true.
                false
            }
            val setupFlow = if (jsonObject.has(SETUP_FLOW_IDENTIFIER)) {
                jsonObject.get(SETUP_FLOW_IDENTIFIER).asString
            } else {
                null
            }
            val projectName = if (jsonObject.has(PROJECT_NAME_IDENTIFIER)) {
                jsonObject.get(PROJECT_NAME_IDENTIFIER).asString
            } else {
                null
            }
            val deviceBrandedImageURL = if (jsonObject.has(DEVICE_IMAGE_BRANDED_URL_IDENTIFIER)) {
                jsonObject.get(DEVICE_IMAGE_BRANDED_URL_IDENTIFIER).asString
            } else {
                null
            }
            val publicIntroductionText = if (jsonObject.has(PUBLIC_INTRODUCTION_TEXT_IDENTIFIER)) {
                jsonObject.get(PUBLIC_INTRODUCTION_TEXT_IDENTIFIER).asString
            } else {
                null
            }

            val deviceResources = if (jsonObject.has(APP_DEVICES_IDENTIFIER)) {
                // The !! throws if the context returns null for a present key; an absent key
                // instead yields DeviceResourcesResponse.default(), never null.
                context.deserialize<DeviceResourcesResponse>(
                    jsonObject.asJsonObject?.get(APP_DEVICES_IDENTIFIER),
                    DeviceResourcesResponse::class.java
                )!!
            } else {
                DeviceResourcesResponse.default()
            }


            // The setup error stays null unless the key is present.
            val setupError = if(jsonObject.has(SETUP_UP_ERROR)) {
                context.deserialize<SetUpErrorResponse>(
                    jsonObject.asJsonObject?.get(SETUP_UP_ERROR),
                    SetUpErrorResponse::class.java
                )
            } else {
                null
            }

            // Capabilities are parsed last among the nested objects because their concrete type
            // depends on the deviceType parsed above.
            val capabilities = getCapabilities(jsonObject, context, deviceType)

            // These two keys are read without a has() check; a missing key gives null through the
            // safe call.
            val matterSetupImageUrl = jsonObject.get("matterSetupImageUrl")?.asString
            val matterLearnMoreUrl = jsonObject.get("matterLearnMoreUrl")?.asString

            return SetupResourcesResponse(
                deviceType = deviceType,
                deviceVersion = deviceVersion,
                missingManufacturingData = missingManufacturingData,
                capabilities = capabilities,
                setupFlow = setupFlow,
                projectName = projectName,
                deviceBrandedImageURL = deviceBrandedImageURL,
                publicIntroductionText = publicIntroductionText,
                appDevices = deviceResources,
                matterSetupImageUrl = matterSetupImageUrl,
                matterLearnMoreUrl = matterLearnMoreUrl,
                setupError = setupError
            )
        }

        // The capabilities payload is parsed into the response type matching the device type.
        private fun getCapabilities(
            jsonObject: JsonObject,
            context: JsonDeserializationContext,
            deviceType: AccessoryType?
        ): CapabilitiesResponse? {
            // The capabilities object is typed by the device type. For example, "deviceType" LOCK
            // with a "capabilities" object gives a LockCapabilitiesResponse. Any other type, or a
            // null parse result, gives null, and so does a missing deviceType key even when
            // capabilities are present.
            return if (jsonObject.has(DEVICE_TYPE_IDENTIFIER)) {
                when (deviceType) {
                    AccessoryType.LOCK -> {
                        context.deserialize(
                            jsonObject.asJsonObject?.get(CAPABILITIES_IDENTIFIER),
                            LockCapabilitiesResponse::class.java
                        )
                    }
                    AccessoryType.KEYPAD -> {
                        context.deserialize(
                            jsonObject.asJsonObject?.get(CAPABILITIES_IDENTIFIER),
                            KeypadCapabilitiesResponse::class.java
                        )
                    }
                    AccessoryType.BRIDGE -> {
                        context.deserialize(
                            jsonObject.asJsonObject?.get(CAPABILITIES_IDENTIFIER),
                            BridgeCapabilitiesResponse::class.java
                        )
                    }
                    AccessoryType.DOORBELL -> {
                        context.deserialize(
                            jsonObject.asJsonObject?.get(CAPABILITIES_IDENTIFIER),
                            DoorbellCapabilitiesResponse::class.java
                        )
                    }
                    else -> null
                }
            } else {
                null
            }
        }

        companion object {
            /**
             * These key names are shared by deserialize and getCapabilities; the two Matter URL
             * keys are written inline instead.
             */
            const val DEVICE_TYPE_IDENTIFIER = "deviceType"
            const val DEVICE_VERSION_IDENTIFIER = "deviceVersion"
            const val MISSING_MANUFACTURING_DATA_IDENTIFIER = "missingManufacturingData"
            const val CAPABILITIES_IDENTIFIER = "capabilities"
            const val SETUP_FLOW_IDENTIFIER = "setupFlow"
            const val PROJECT_NAME_IDENTIFIER = "projectName"
            const val DEVICE_IMAGE_BRANDED_URL_IDENTIFIER = "deviceBrandedImageURL"
            const val PUBLIC_INTRODUCTION_TEXT_IDENTIFIER = "publicIntroductionText"
            const val APP_DEVICES_IDENTIFIER = "appDevices"
            const val SETUP_UP_ERROR = "setupError"
        }
    }
}
