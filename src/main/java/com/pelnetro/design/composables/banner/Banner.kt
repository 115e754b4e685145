package com.pelnetro.design.composables.banner

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** A positive banner with a title; dismissible shows its close button, which calls onDismiss. */
@Composable
fun Banner(
    title: String,
    visibility: Boolean,
    backgroundColor: Color,
    dismissible: Boolean,
    onDismiss: () -> Unit,
) {
    PelneTroPositiveBanner(
        title = title,
        isVisible = visibility,
        backgroundColor = backgroundColor,
        showCloseButton = dismissible,
        onDismiss = { onDismiss() },
    )
}

/** A positive banner with a message; onDismiss gets the banner's new visibility. */
@Composable
fun Banner(
    onDismiss: (Boolean) -> Unit,
    visible: Boolean,
    darkMode: Boolean,
    message: String,
    buttonLabelText: String,
    borderColor: Color,
) {
    PelneTroPositiveBanner(
        text = message,
        action = buttonLabelText.ifEmpty { null },
        isVisible = visible,
        backgroundColor = borderColor,
        showActionButton = buttonLabelText.isNotEmpty(),
        onDismiss = onDismiss,
    )
}

/** A negative banner with a message; canForceDismiss shows its close button, onClick gets the new visibility. */
@Composable
fun DefaultSnackBar(
    message: String,
    show: Boolean,
    backColor: Color,
    bgAlpha: Boolean,
    canForceDismiss: Boolean,
    onClick: (Boolean) -> Unit,
) {
    PelneTroNegativeBanner(
        text = message,
        isVisible = show,
        backgroundColor = backColor,
        showCloseButton = canForceDismiss,
        onDismiss = onClick,
    )
}

/** A positive banner with a message; isDismissible shows its close button, onVisibleChange gets the new visibility. */
@Composable
fun PositiveBanner(
    message: String,
    isVisible: Boolean,
    backgroundColor: Color,
    isDismissible: Boolean,
    onVisibleChange: (Boolean) -> Unit,
) {
    PelneTroPositiveBanner(
        text = message,
        isVisible = isVisible,
        backgroundColor = backgroundColor,
        showCloseButton = isDismissible,
        onDismiss = onVisibleChange,
    )
}

/** A negative banner with a message; showIcon shows its leading icon, isDismissible its close button. */
@Composable
fun NegativeBanner(
    message: String,
    isVisible: Boolean,
    backgroundColor: Color,
    isDismissible: Boolean,
    showIcon: Boolean,
    onVisibleChange: (Boolean) -> Unit,
) {
    PelneTroNegativeBanner(
        text = message,
        isVisible = isVisible,
        backgroundColor = backgroundColor,
        showLeadingIcon = showIcon,
        showCloseButton = isDismissible,
        onDismiss = onVisibleChange,
    )
}
