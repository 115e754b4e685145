package unnamed

import android.content.Context
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.deviceResourceModel.DistributorModel

/**
 * Subclasses decide which device types get a review prompt, while the prompt always goes through
 * ReviewDialogHelper.
 */
abstract class ReviewHelperBase(protected val remoteConfig: RemoteConfig) {

    /**
     * check if the configured number of days has passed since the stored
     * request time
     */
    val isPastReviewWindow: Boolean
        get() = AppPreferences.getAmazonRequestTime().plusDays(remoteConfig.reviewIntervalDays).isBeforeNow

    /** A review is asked for when the implementation supports it and the review window has passed. */
    fun shouldAskForReview(deviceType: AugDeviceType, device: AugDevice?): Boolean =
        supportsReview(deviceType, device) && isPastReviewWindow

    /**
     * This does not check supportsReview or isPastReviewWindow itself.
     */
    fun promptForReview(
        appContext: Context,
        doorbell: AugDeviceType,
        device: AugDevice?,
        distributorModel: DistributorModel,
        userId: String
    ) =
        ReviewDialogHelper.showReviewPrompt(
            appContext,
            doorbell,
            device,
            distributorModel,
            userId,
        )

    /**
     * Returns true/false depending on whether the implementation supports
     * a review prompt for the given device type
     * @param deviceType Enum value
     * @return Boolean whether implementation supports review for given type
     */
    abstract fun supportsReview(
        deviceType: AugDeviceType,
        device: AugDevice?
    ): Boolean
}
