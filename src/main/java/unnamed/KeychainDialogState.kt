package unnamed

/** Which dialogs and banners the keychain shows: app update dialog/banner and the app review prompt. */
data class KeychainDialogState(
    val isUpdateDialogVisible: Boolean = false,
    val isUpdateBannerVisible: Boolean = false,
    val isAppReviewPromptVisible: Boolean = false,
    val shouldShowAppReviewPrompt: Boolean = false,
)
