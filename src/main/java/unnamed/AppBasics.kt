package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The theme of the window actuator settings screens: the app's theme. */
@Composable
fun AppMaterialTheme(content: @Composable () -> Unit) {
    AppTheme(content)
}

/** A line of body text at the screen's side padding. */
@Composable
fun AppText(text: String) {
    TextLabel.paragraphMediumText(
        modifier = Modifier.padding(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.small),
        text = text,
    )
}

/** The kit's input field; the keyboard's done action calls onDone. */
@Composable
fun AppTextField(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    readOnly: Boolean,
    trailingIcon: AppIcon,
    onDone: () -> Unit,
) {
    AppInputField(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        isReadOnly = readOnly,
        trailingIcon = trailingIcon,
        keyboardActions = KeyboardActions(onDone = { onDone() }),
    )
}

@Composable
fun AppDivider() {
    Divider()
}

@Composable
fun AppSpacer() {
    Spacer(Modifier.height(AppTheme.spacing.medium))
}
