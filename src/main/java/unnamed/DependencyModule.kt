/*
 * Returns the given manager as its interface and builds the store from
 * context.appReviewPromptStorage.
 */
package unnamed

import android.content.Context

class DependencyModule {
    fun manager(manager: AppReviewPromptManagerImpl): AppReviewPromptManager = manager

    fun store(context: Context): AppReviewPromptStore = AppReviewPromptStore2(context.appReviewPromptStorage)
}
