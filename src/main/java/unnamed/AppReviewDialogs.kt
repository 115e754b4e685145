package unnamed

import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentActivity

// The app-review dialogs in KeychainActivity's ComposeView slots, as AppUpdateViews sets the
// update dialog: each setter replaces the slot's whole content (setEmptyContent clears it).

fun ComposeView.setAppReviewPrompt(onItsGreat: () -> Unit, onNotSoGreat: () -> Unit, onClose: () -> Unit) {
    setContent {
        AppReviewPromptDialog(onItsGreat, onNotSoGreat, onClose)
    }
}

fun ComposeView.setRateUsDialog(onNoThanks: () -> Unit, onSure: () -> Unit) {
    setContent {
        AppReviewRateUsDialog(onNoThanks, onSure)
    }
}

fun ComposeView.setShareFeedback(activity: FragmentActivity) {
    setContent {
        OpenNoSoGreatShareFeedback(activity)
    }
}
