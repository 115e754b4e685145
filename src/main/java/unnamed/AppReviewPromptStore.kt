/*
 * Interface for storing whether an app review prompt is required, with suspend setters and two
 * Flow readers of that flag.
 */
package unnamed

import kotlinx.coroutines.flow.Flow

interface AppReviewPromptStore {
    suspend fun setAppReviewPromptRequired(isAppReviewPromptRequired: Boolean)
    suspend fun refreshAppReviewPrompt()
    suspend fun clearAppReviewPrompt()
    fun observeAppReviewPromptRequired(): Flow<Boolean>
    fun getAppReviewPromptRequiredState(): Flow<Boolean>
}
