/*
 * Builds a top bar whose back and close icons appear only when their flags are set, and forwards
 * both click callbacks.
 */
package unnamed

import androidx.compose.runtime.Composable

@Composable
fun ButtonIconsContent(showCloseIcon: Boolean,
                       showBackIcon: Boolean,
                       title: String,
                       onBackClick: () -> Unit,
                       onCloseClick: () -> Unit) {
    // A false flag passes null instead of a resource id to AppTopBar.
    val safeCloseIcon = if (showCloseIcon) AppIcon.XMARK.resId else null
    val safeBackIcon = if (showBackIcon) AppIcon.ARROW_LEFT.resId else null
    AppTopBar(
        title,
        safeBackIcon,
        onNavClick = onBackClick,
        actionIconRes = safeCloseIcon,
        onActionClick = onCloseClick
    )
}
