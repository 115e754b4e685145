package unnamed

import kotlinx.coroutines.flow.Flow

/** Decides when the app review prompt shows, and reports how the user answered it. */
interface AppReviewPromptManager {
    suspend fun checkIfAppReviewPromptRequired()

    suspend fun onAppReviewPromptDismiss(selectedOption: SatisfactionRating)

    fun shouldShowAppReviewPrompt(): Flow<Boolean>
}
