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
