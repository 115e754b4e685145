/*
 * Decides whether to show promotional or app review prompts after device operations, combining
 * remote config, lock capabilities, ownership and promo availability. Promo prompts go through
 * promoHelper and report whether one was shown; review prompts go through reviewHelper, with
 * operation counts bumped in AppPreferences first for bridges and locks. showLockPrompt chains the
 * others: the CONNECT_20 promo first, then a lock review, then a keypad review. Missing capability
 * data is looked up in the local repository and cached on the lock, or else logged.
 */
package unnamed

import androidx.fragment.app.FragmentActivity
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.deviceResourceModel.DistributorModel
import com.bradalia.luna.model.doorbell.Doorbell
import com.google.firebase.crashlytics.FirebaseCrashlytics

class UserPromptManager(
    private val lockCapabilitiesRepository: LockCapabilitiesRepository,
    private val reviewHelper: ReviewHelperBase,
    private val promoHelper: PromoHelper,
    private val remoteConfig: RemoteConfig
) {

    /**
     * Returns false when no capabilities exist either on the lock or in the local repository;
     * otherwise all six conditions in the final expression must hold, evaluated left to right so
     * later checks are skipped once one fails.
     */
    fun canShowConnect20Prompt(lock: Lock): Boolean {
        var lockCapabilitiesCanPairMultipleBleConnections: Boolean
        var lockCapabilitiesHasIntegratedWiFi: Boolean

        val storedLockCapabilities = lock.capabilities
        if (storedLockCapabilities == null) {
            val capabilities = lockCapabilitiesRepository.local().get(
                lock.id
            )
            if (capabilities == null) {
                logger.error(
                    "Need to know if the capabilities says if the lock can handle " +
                            "multiple Ble connections"
                )
                return false
            } else {
                // Storing the loaded capabilities on the lock lets later calls, including
                // showNotNearLockPrompt and showLockPrompt, skip the repository lookup.
                lock.capabilities = capabilities
                lockCapabilitiesCanPairMultipleBleConnections =
                    capabilities.canPairMultipleBleConnections()
                lockCapabilitiesHasIntegratedWiFi = capabilities.hasIntegratedWiFi
            }
        } else {
            lockCapabilitiesHasIntegratedWiFi = storedLockCapabilities.hasIntegratedWiFi
            lockCapabilitiesCanPairMultipleBleConnections =
                storedLockCapabilities.canPairMultipleBleConnections()
        }

        return remoteConfig.isConnect20PromptEnabled() &&
                lockCapabilitiesCanPairMultipleBleConnections &&
                !lockCapabilitiesHasIntegratedWiFi &&
                !lock.hasBridge() &&
                User.currentUser().owns(lock) &&
                promoHelper.isPromoAvailable(AnalyticsKey.CONNECT_20)
    }

    /**
     * Returns true only when the promo was available and showPromo was called.
     */
    fun showAirbnbConnectPrompt(context: FragmentActivity?): Boolean {
        return if (promoHelper.isPromoAvailable(AnalyticsKey.AIRBNB_CONNECT)) {
            promoHelper.showPromo(context, AnalyticsKey.AIRBNB_CONNECT)
            true
        } else false
    }

    fun showConnect20Prompt(context: FragmentActivity?, lock: Lock): Boolean {

        // Returns true only when the promo was actually shown, which showLockPrompt uses to skip
        // the review prompts.
        return if (canShowConnect20Prompt(lock) && promoHelper.isPromoAvailable(AnalyticsKey.CONNECT_20)) {
            promoHelper.showPromo(context, AnalyticsKey.CONNECT_20)
            true
        } else {
            false
        }
    }

    fun showBridgePrompt(
        context: FragmentActivity,
        device: AugDevice,
        distributorModel: DistributorModel,
        userId: String
    ) {
        // The operation is counted even when no review prompt follows.
        AppPreferences.incrementOperationCount(AugDeviceType.BRIDGE, null)
        if (reviewHelper.shouldAskForReview(AugDeviceType.BRIDGE, null)) {
            reviewHelper.promptForReview(
                context,
                AugDeviceType.BRIDGE,
                device,
                distributorModel,
                userId
            )
        }
    }

    fun showDoorbellPrompt(
        context: FragmentActivity,
        newMars: Doorbell?,
        distributorModel: DistributorModel,
        userId: String
    ) {
        // Unlike the bridge and lock paths, no operation count is incremented here.
        if (reviewHelper.shouldAskForReview(AugDeviceType.DOORBELL, newMars)) {
            reviewHelper.promptForReview(
                context,
                AugDeviceType.DOORBELL,
                newMars,
                distributorModel,
                userId
            )
        }
    }

    /**
     * Requires multi-connection BLE support and no bridge before asking promoHelper, so promo
     * availability is checked last.
     */
    fun showNotNearLockPrompt(context: FragmentActivity?, lock: Lock): Boolean {
        return if ((lock.capabilities as LockCapabilities)
                .canPairMultipleBleConnections()
            && !lock.hasBridge()
            && promoHelper.isPromoAvailable(AnalyticsKey.NOT_NEAR_LOCK)
        ) {
            promoHelper.showPromo(context, AnalyticsKey.NOT_NEAR_LOCK)
            true
        } else false
    }

    fun showLockPrompt(
        context: FragmentActivity,
        lock: Lock,
        distributorModel: DistributorModel,
        userId: String
    ) {
        // Counted before any early return, so every lock operation is recorded.
        AppPreferences.incrementOperationCount(AugDeviceType.LOCK, lock)
        // A shown CONNECT_20 promo ends the flow, and users who do not own the lock get neither
        // review prompt.
        if (showConnect20Prompt(context, lock) || !lock.hasOwner(
                User.currentUser()
            ) // don't prompt non-owners to review
        ) {
            return
        }
        // The keypad review is considered only when the lock review was not requested.
        if (reviewHelper.shouldAskForReview(AugDeviceType.LOCK, lock)) {
            reviewHelper.promptForReview(context, AugDeviceType.LOCK, lock, distributorModel, userId)
        } else {
            // Missing capabilities are treated as having no standalone keypad, and the gap is
            // logged to Crashlytics.
            val hasStandaloneKeypad =
                if (lock.capabilities != null) (lock.capabilities as LockCapabilities).standalone else false

            if (lock.capabilities == null) {
                logError(String.format("The lockCapabilities is null"), true)
            }
            if (hasStandaloneKeypad && reviewHelper.shouldAskForReview(AugDeviceType.KEYPAD, null)) {
                reviewHelper.promptForReview(
                    context,
                    AugDeviceType.KEYPAD,
                    lock.getKeypad(),
                    distributorModel,
                    userId
                )
            }
        }
    }

    /**
     * Shows the NO_LOCK_FOR_DB promo only when available and, unlike the other promo methods,
     * reports nothing back.
     */
    fun showNoLockPrompt(fragmentActivity: FragmentActivity?) {
        if (promoHelper.isPromoAvailable(AnalyticsKey.NO_LOCK_FOR_DB)) promoHelper.showPromo(fragmentActivity, AnalyticsKey.NO_LOCK_FOR_DB)
    }

    companion object {
        @JvmStatic
        private val logger = LunaLoggerFactory.getLogger("UserPromptManager")
    }

    /**
     * Wraps the message in an IllegalStateException so the log carries a stack trace; a null
     * message is logged as an empty string, and the same exception is optionally recorded as a
     * non-fatal in Crashlytics.
     */
    fun logError(errMsg: String?, shouldCaptureInFirebase: Boolean) {
        val sameErrorMessage = java.lang.IllegalStateException(errMsg)
        logger.infoWithThrowable(sameErrorMessage, if (errMsg == null) "" else errMsg)
        if (shouldCaptureInFirebase) {
            FirebaseCrashlytics.getInstance().recordException(
                sameErrorMessage
            )
        }
    }
}
