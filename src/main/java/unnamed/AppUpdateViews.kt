/*
 * Swaps what a ComposeView shows among an empty tree, an update banner and an update dialog.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

/** Replaces the ComposeView content with an empty Compose tree. */
fun ComposeView.setEmptyContent() {
    setContent(KeychainAppUpdateSingletons.content)
}

/**
 * Each setter calls setContent, which replaces the view's previous content, so one view never
 * shows the banner and the dialog together.
 */
fun ComposeView.setAppUpdateBanner(modifier: Modifier, onDismissClick: () -> Unit, onOpenStoreClick: () -> Unit) {
    setContent {
        AppUpdateBanner(modifier, onDismissClick, onOpenStoreClick)
    }
}

fun ComposeView.setAppUpdateDialog(onDismissClick: () -> Unit, onOpenStoreClick: () -> Unit) {
    setContent {
        AppUpdateDialog(onDismissClick, onOpenStoreClick)
    }
}
