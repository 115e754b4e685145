/*
 * Holds one device's resource data (web and image URLs, registration and calibration steps, setup
 * warnings and popup texts), with JSON keys mapped through Gson's SerializedName. It also passes
 * between Android components as a Parcelable with a hand-written layout. writeToParcel writes
 * fields in one fixed order and CREATOR.createFromParcel reads them back in exactly that order, so
 * any field added, removed or reordered in one must change identically in the other, or every
 * later read is shifted. default() builds a placeholder instance from empty strings and nulls.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcel
import android.os.Parcelable

import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

import com.tallevo.model.DeviceCalibrationImageUrl
import kotlinx.parcelize.parcelableCreator

/**
 * Properties without SerializedName (backgroundImage, projectName) use the property name itself as
 * the JSON key. Only the last seven parameters have defaults, so every caller must pass the first
 * thirteen.
 */
data class DeviceResourcesResponse(
    @SerializedName(value = "webUrls") val webUrlsModel: DeviceWebURLModel?,
    @SerializedName(value = "mainImageUrls") val mainImageUrls: DeviceMainURLModel,
    @SerializedName(value = "calibrationImageUrls") val calibrationImageUrl: DeviceCalibrationImageUrl?,
    @SerializedName(value = "registrationSteps") val registrationSteps: List<ModuleRegisterInstructionsInfo>?,
    val backgroundImage: String,
    @SerializedName(value = "moduleImageUrls") val moduleImageUrls: ModuleImageUrls?,
    val projectName: String?,
    @SerializedName(value = "distributor") val distributor: DistributorModel?,
    @SerializedName(value = "publicName") val publicName: String?,
    @SerializedName(value = "questionnaireID") val questionnaireID: String?,
    @SerializedName(value = "calibrationSteps") val calibrationSteps: CalibrationTypeResourcesModel?,
    @SerializedName(value = "amazonReview") val amazonReview: AmazonReviewModel?,
    @SerializedName(value = "scanMessage") val scanMessage: String?,
    @SerializedName(value = "publicIntroductionTextHtml") val publicIntroductionTextHtml: String? = null,
    @SerializedName(value = "setupWarning") val setupWarning: SetupWarningResponse? = null,
    @SerializedName(value = "preSetupWarning") val preSetupWarning: PreSetupWarningResponse? = null,
    @SerializedName(value = "setupMatter") val setupMatter: SetupMatter? = null,
    @SerializedName(value = "setupConnectGHMatterPopup") val setupGoogleHomeMatterPopup: String? = null,
    @SerializedName(value = "settingsConnectGHMatterPopup") val settingsGoogleHomeMatterPopup: String? = null,
    @SerializedName(value = "settingsConnectMatterPopup") val settingsAnotherAppMatterPopup: String? = null
) : Parcelable {

    // Zero tells the framework the parcel carries no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Each nullable parcelable is preceded by a presence flag (0 = null, 1 = present)
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (webUrlsModel == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            webUrlsModel.writeToParcel(parcel, flags)
        }
        // mainImageUrls has a non-null type, so it is written with no presence flag, and the
        // reader calls DeviceMainURLModel's creator directly.
        mainImageUrls.writeToParcel(parcel, flags)
        if (calibrationImageUrl == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            calibrationImageUrl.writeToParcel(parcel, flags)
        }
        // The list uses one presence flag, then its size, then each element with no per-element
        // flag. Two steps write 1, 2, step, step. An empty list writes 1, 0 and reads back as an
        // empty list, not null.
        if (registrationSteps != null) {
            parcel.writeInt(1)
            parcel.writeInt(registrationSteps.size)
            for (r in registrationSteps) {
                r.writeToParcel(parcel, flags)
            }
        } else {
            parcel.writeInt(0)
        }
        // writeString accepts null, so nullable strings need no presence flag. backgroundImage is
        // non-null, which matches the `!!` on the read side.
        parcel.writeString(backgroundImage)
        if (moduleImageUrls == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            moduleImageUrls.writeToParcel(parcel, flags)
        }
        parcel.writeString(projectName)
        if (distributor == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            distributor.writeToParcel(parcel, flags)
        }
        parcel.writeString(publicName)
        parcel.writeString(questionnaireID)
        if (calibrationSteps == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            calibrationSteps.writeToParcel(parcel, flags)
        }
        if (amazonReview == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            amazonReview.writeToParcel(parcel, flags)
        }
        parcel.writeString(scanMessage)
        parcel.writeString(publicIntroductionTextHtml)
        if (setupWarning == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            setupWarning.writeToParcel(parcel, flags)
        }
        if (preSetupWarning == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            preSetupWarning.writeToParcel(parcel, flags)
        }
        if (setupMatter == null) parcel.writeInt(0) else {
            parcel.writeInt(1)
            setupMatter.writeToParcel(parcel, flags)
        }
        // These three popup strings are the last items in the parcel, and the reader takes them in
        // this same order.
        parcel.writeString(setupGoogleHomeMatterPopup)
        parcel.writeString(settingsGoogleHomeMatterPopup)
        parcel.writeString(settingsAnotherAppMatterPopup)
    }

    companion object {
        /**
         * Arguments bind by position: an empty registrationSteps list, an empty backgroundImage,
         * null moduleImageUrls, an empty projectName, null distributor, an empty publicName, null
         * questionnaireID and calibrationSteps, an AmazonReviewModel of three nulls, and a null
         * scanMessage. The seven trailing parameters fall back to their null defaults.
         */
        fun default() = DeviceResourcesResponse(
            DeviceWebURLModel(
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
            ),
            DeviceMainURLModel(
                "",
                "",
                ""
            ),
            DeviceCalibrationImageUrl(
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null, null, null, null
            ),
            emptyList(),
            "",
            null,
            "",
            null,
            "",
            null,
            null,
            AmazonReviewModel(null, null, null),
            null
        )

        @JvmField
        val CREATOR: Parcelable.Creator<DeviceResourcesResponse> = object : Parcelable.Creator<DeviceResourcesResponse> {
            override fun createFromParcel(source: Parcel): DeviceResourcesResponse {

                // Each readInt() here consumes the presence flag written before the nested object,
                // so the nested creator starts reading at that object's own first field.
                val webUrlsModel: DeviceWebURLModel? = if (source.readInt() == 0) null else DeviceWebURLModel.CREATOR.createFromParcel(source)
                val mainUrls = DeviceMainURLModel.CREATOR.createFromParcel(source)
                val imageUrl: DeviceCalibrationImageUrl? =
                    if (source.readInt() == 0) null else DeviceCalibrationImageUrl.CREATOR.createFromParcel(source)

                // The size read next sets the list's initial capacity and the number of elements
                // read. A size of 0 gives an empty list, the same as the written value.
                val enumList: ArrayList<ModuleRegisterInstructionsInfo>? = if (source.readInt() == 0) null else {
                    val len = source.readInt();
                    val enumList = ArrayList<ModuleRegisterInstructionsInfo>(len)
                    for (i in 0 until len) {
                        enumList.add(ModuleRegisterInstructionsInfo.CREATOR.createFromParcel(source))
                    }
                    enumList
                }

                // `!!` throws if the string read is null. writeToParcel always writes a non-null
                // backgroundImage at this position.
                val backgroundUrl = source.readString()!!
                val moduleUrls = if (source.readInt() == 0) null else ModuleImageUrls.CREATOR.createFromParcel(source)
                val projectName = source.readString()
                val distributor = if (source.readInt() == 0) null else DistributorModel.CREATOR.createFromParcel(source)
                val publicName = source.readString()
                val questionnaireId = source.readString()
                val calibrationSteps =
                    if (source.readInt() == 0) null else CalibrationTypeResourcesModel.CREATOR.createFromParcel(
                        source
                    )
                // parcelableCreator looks up the class's CREATOR, so types with a generated
                // Parcelable implementation are read the same way as the hand-written creators
                // above.
                val amazonReview = if (source.readInt() == 0) null else parcelableCreator<AmazonReviewModel>().createFromParcel(source)
                val scanMessage = source.readString()
                val publicIntroductionTextHtml = source.readString()
                val setupWarning = if (source.readInt() == 0) null else parcelableCreator<SetupWarningResponse>().createFromParcel(source)
                val preSetupWarning =
                    if (source.readInt() == 0) null else parcelableCreator<PreSetupWarningResponse>().createFromParcel(source)
                val setupMatter = if (source.readInt() == 0) null else parcelableCreator<SetupMatter>().createFromParcel(source)
                val setupGHMatterPopup = source.readString()
                val settingsGHMatterPopup = source.readString()
                val settingsAnotherAppMatterPopup = source.readString()
                // Arguments are positional and must follow the constructor's parameter order,
                // which differs from the local names here (for example, enumList fills
                // registrationSteps).
                return DeviceResourcesResponse(
                    webUrlsModel,
                    mainUrls,
                    imageUrl,
                    enumList,
                    backgroundUrl,
                    moduleUrls,
                    projectName,
                    distributor,
                    publicName,
                    questionnaireId,
                    calibrationSteps,
                    amazonReview,
                    scanMessage,
                    publicIntroductionTextHtml,
                    setupWarning,
                    preSetupWarning,
                    setupMatter,
                    setupGHMatterPopup,
                    settingsGHMatterPopup,
                    settingsAnotherAppMatterPopup
                )
            }

            // Used when the framework reads an array of these objects. Slots start null and are
            // filled by createFromParcel.
            override fun newArray(size: Int): Array<DeviceResourcesResponse?> {
                return arrayOfNulls(size)
            }

        }
    }

    // @Parcelize generates this type's parcel code, so its field order is kept by the plugin. The
    // outer reader obtains it through parcelableCreator<SetupMatter>().
    @Parcelize
    data class SetupMatter(
        @SerializedName(value = "intro_settings") val introSettingsUrl: String?,
        @SerializedName(value = "requirements_settings") val requirementsSettingsUrl: String?,
        @SerializedName(value = "intro_setup") val introSetupUrl: String?,
        @SerializedName(value = "skip_intro_setup") val skipIntroSetupUrl: String?,
        @SerializedName(value = "requirements_setup") val requirementsSetupUrl: String?
    ) : Parcelable
}
