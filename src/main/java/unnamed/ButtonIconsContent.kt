package unnamed

import androidx.compose.runtime.Composable

@Composable
fun ButtonIconsContent(showCloseIcon: Boolean,
                       showBackIcon: Boolean,
                       title: String,
                       onBackClick: () -> Unit,
                       onCloseClick: () -> Unit) {
    // Each icon id is null when its flag is false; both click handlers are forwarded either way.
    val safeCloseIcon = if (showCloseIcon) IconResource.XMARK.resId else null
    val safeBackIcon = if (showBackIcon) IconResource.ARROW_LEFT.resId else null
    pelneTroTopBar(
        title,
        safeBackIcon,
        onBackClick = onBackClick,
        rightIcon01 = safeCloseIcon,
        rightIcon01OnClick = onCloseClick
    )
}
