/*
 * Works out whether the forced app update dialog or the reminder banner should be shown, all gated
 * by the enableForcedAppUpdate flag. checkIfAppUpdateRequired asks the API for the version status
 * and writes the answer into the repository. The two Flow methods combine the repository's stored
 * flags into show/hide streams, which react as those values change. start and refresh record
 * dismissals in the same repository. While the flag is off, both streams emit false and the check
 * stores false.
 */
package unnamed

import androidx.annotation.VisibleForTesting
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.requireValue
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

internal class AppUpdateManagerImpl(
    private val storage: AppUpdateRepository,
    private val appFeatureRepository: AppFeatureRepository,
    private val api: AugustAPIClientWrapper,
) : AppUpdateManager {

    @VisibleForTesting
    companion object {
        // Shared by all instances, so the version check runs at most once per process.
        private val checkInProgress: AtomicBoolean = AtomicBoolean(false)

        // No file gives these two periods: a dismissed banner returns after a day, checked hourly.
        private val bannerCheckPeriodMillis: Long = 60 * 60 * 1000L
        private val bannerReminderIntervalMillis: Long = 24 * 60 * 60 * 1000L
    }

    private enum class AppUpdateStatus(val value: String) {
        UPGRADE("upgrade"),
        OK("ok")
    }

    override suspend fun start() {
        storage.setDialogWasDismissed()
    }

    /**
     * Reads the flag on each call; when it is off, the stored requirement is reset to false and
     * the API is never called.
     */
    override suspend fun checkIfAppUpdateRequired() {
        if (isForcedAppUpdateEnabled()) {
            // Only the first caller in this process goes on to check the app version.
            if (checkInProgress.compareAndSet(false, true)) {
                // Clearing the earlier dismissal here lets the dialog appear again in a new
                // process when the check finds an update is still required.
                storage.clearDialogWasDismissed()
            } else {
                return
            }
        } else {
            storage.setIsAppUpdateRequired(false)
            return
        }
        // A failed version check counts as "no update required".
        val upgradeRequired = runCatching { api.isAppVersionOk("26.12.0").requireValue }
            .map { response ->
                val needsUpgrade = response.message == AppUpdateStatus.UPGRADE.value
                // The override forces a true result even when the server answers "ok", so message
                // "ok" with the override on still stores true.
                val isOverridden = appFeatureRepository.fetch(FeatureFlags.OverrideFlags.overrideForcedAppUpdate)
                needsUpgrade || isOverridden
            }
            .getOrDefault(false)
        storage.setIsAppUpdateRequired(upgradeRequired)
    }

    override suspend fun refresh() {
        storage.setAppBannerWasDismissed()
    }

    /**
     * Emits true only while an update is required and the dialog has not been dismissed; repeated
     * equal values are dropped.
     */
    override fun shouldShowAppUpdateDialog(): Flow<Boolean> = whenFeatureIsEnabled {
        combine(storage.isAppUpdateRequired(), storage.wasDialogDismissed()) { values: Array<Boolean> ->
            values[0] && !values[1]
        }.distinctUntilChanged()
    }

    override fun shouldShowAppUpdateBanner(): Flow<Boolean> = whenFeatureIsEnabled {
        // The ticker fires at once and then hourly, so the banner can return without any storage
        // change: dismissed at time T, a tick at T+23h gives false and the one at T+24h gives
        // true.
        val canShowBannerFlow = combine(
            ticker(bannerCheckPeriodMillis, initialDelayMillis = 0L).consumeAsFlow(),
            storage.getBannerDismissTimestamp()
        ) { _, lastCheckTimestamp ->
            lastCheckTimestamp == null || System.currentTimeMillis() - lastCheckTimestamp >= bannerReminderIntervalMillis
        }.distinctUntilChanged()
        // Requiring didDismiss means the banner and the dialog are never shown together, since the
        // dialog needs the opposite value.
        combine(storage.wasDialogDismissed(), storage.isAppUpdateRequired(), canShowBannerFlow) { didDismiss, isRequired, shouldShow ->
            didDismiss && isRequired && shouldShow
        }.distinctUntilChanged()
    }

    private suspend fun isForcedAppUpdateEnabled(): Boolean {
        return appFeatureRepository.fetch(FeatureFlags.enableForcedAppUpdate)
    }

    /**
     * flatMapLatest cancels the inner flow whenever the flag changes, so switching it off stops
     * the banner ticker and emits false.
     */
    private fun whenFeatureIsEnabled(transform: suspend () -> Flow<Boolean>): Flow<Boolean> {
        return appFeatureRepository.observe(FeatureFlags.enableForcedAppUpdate).flatMapLatest { isEnabled ->
            if (isEnabled) {
                transform()
            } else {
                flowOf(false)
            }
        }
    }

}
