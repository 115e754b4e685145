package unnamed

import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable

/**
 * Asks the user to confirm an action; dismissing it or its dismiss button calls [onDismiss]. Without
 * a dismiss text it is a one-button alert.
 */
@Composable
fun ConfirmationDialog(
    title: String,
    message: String,
    dismissButtonText: String? = null,
    confirmButtonText: String,
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(text = title, style = AppTypography.titleLarge) },
        text = { Text(text = message, style = AppTypography.bodyMedium) },
        confirmButton = { TextButton(onClick = onConfirm) { Text(text = confirmButtonText) } },
        dismissButton = dismissButtonText?.let { { TextButton(onClick = onDismiss) { Text(text = it) } } },
    )
}
