/*
 * Decides whether an in-app review prompt should be shown and reports the user's dismissal to the
 * server. checkIfAppReviewPromptRequired writes a required flag into the store from a feature
 * flag, an override flag or the server's answer. shouldShowAppReviewPrompt reads the store back as
 * a Flow gated by the same feature flag. The store is the shared state, so the check must run
 * before the flow can reflect a server-driven value.
 */
package unnamed

import androidx.annotation.VisibleForTesting
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

class AppReviewPromptManagerImpl(
    private val storage: AppReviewPromptStore,
    private val appFeatureRepository: AppFeatureRepository,
    private val api: AugustAPIClientWrapper
) : AppReviewPromptManager {

    private suspend fun isReviewFeatureEnabled() = appFeatureRepository.fetch(FeatureFlags.enableAppReviewPrompt)
    private suspend fun isReviewFeatureDisabled() = appFeatureRepository.fetch(FeatureFlags.OverrideFlags.overrideAppReviewPrompt)

    override suspend fun checkIfAppReviewPromptRequired() {
        //make sure flag for appreview prompt is enabled
        if(isReviewFeatureEnabled().not()) {
            // This runs before the in-progress guard, so a disabled feature clears the required
            // flag on every call without claiming the guard.
            storage.setAppReviewPromptRequired(false)
            return
        }

        // Only the caller that flips the shared flag from false to true continues; any call made
        // while it is already true returns without touching the store.
        if (promptInProgress.compareAndSet(false, true).not()) {
            return
        }

        //if the override for the flag is enabled, clear the prompt and mark it as required
        if (isReviewFeatureDisabled()) {
            // The override takes precedence over the server: the stored prompt is cleared and
            // marked required without any network call.
            storage.clearAppReviewPrompt()
            storage.setAppReviewPromptRequired(true)
            return
        }

        api.isAppReviewPromptRequired()
            .onSuccess {
                storage.setAppReviewPromptRequired(it.shouldDisplay)
            }
            .onFailure {
                storage.setAppReviewPromptRequired(false)
            }
    }

    override suspend fun onAppReviewPromptDismiss(selectedOption: SatisfactionRating) {
        storage.refreshAppReviewPrompt()
        //this needs to retry up to three times
        for (i in 0 until 3) {
            // There are at most three attempts, and each failure waits 128 ms before the next one,
            // while a success ends the loop early.
            var isSuccessful = false
            api.setAppReviewPromptDismissed(selectedOption)
                .onSuccess {
                    isSuccessful = true
                }
                .onFailure {
                    isSuccessful = false
                }
            if(isSuccessful) {
                break
            }
            delay(128)
        }
    }

    override fun shouldShowAppReviewPrompt(): Flow<Boolean> = whenFeatureIsEnabled {
        // The combined flow emits true only when the first source is true and the second is false,
        // so (true, false) gives true and (true, true) gives false; distinctUntilChanged drops
        // repeated values.
        combine(
            storage.getAppReviewPromptRequiredState(),
            storage.observeAppReviewPromptRequired()
        ) { promptRequired, promptShown ->
            promptRequired.let { it && !promptShown }
        }.distinctUntilChanged()
    }

    /**
     * flatMapLatest cancels the running inner flow whenever the flag changes, and while the flag
     * is off the result is a single false.
     */
    private fun whenFeatureIsEnabled(block: suspend () -> Flow<Boolean>) =
        appFeatureRepository
            .observe(FeatureFlags.enableAppReviewPrompt)
            .flatMapLatest { enabled ->
                if (enabled) block() else flowOf(false)
            }

    @VisibleForTesting
    companion object {
        /**
         * Because it lives in the companion, one guard is shared by every instance of this class.
         */
        val promptInProgress = AtomicBoolean()
    }
}
