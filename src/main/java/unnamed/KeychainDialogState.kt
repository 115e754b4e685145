package unnamed

/** Which dialogs and banners the keychain shows: app update dialog/banner and the app review prompt. */
data class KeychainDialogState(
    val isUpdateDialogVisible: Boolean = false,
    /** The app review prompt's own visibility (KeychainActivity.renderAppReview): up until one of its answers clears it. */
    val isUpdateBannerVisible: Boolean = true,
    val isAppReviewPromptVisible: Boolean = false,
    val shouldShowAppReviewPrompt: Boolean = false,
)
