/*
 * Draws a dialog with an optional title, message and icon above two text buttons that are stacked
 * vertically and aligned to the right edge. Both buttons come from a private helper that
 * uppercases the label and pads it 18dp on each side.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.TextLabel.dialogActionText
import androidx.compose.ui.graphics.Color

@Composable
fun AlertDialogTwoButtonsVertical(
  modifier: Modifier = Modifier,
  title: String?,
  message: String?,
  icon: AppIcon? = null,
  topButtonText: String,
  botButtonText: String,
  topAction: () -> Unit = {},
  middleAction: () -> Unit = {},
  bottomAction: () -> Unit = {},
) {
  // Dismissing the dialog runs bottomAction, and neither button calls it.
  PelneTroBaseDialog(
    modifier = modifier,
    title = title,
    icon = icon,
    text = message,
    onDismissRequest = bottomAction,
  ) {
    Column(
      modifier = Modifier.fillMaxWidth(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.End,
    ) {
      DialogButton(
        text = topButtonText,
        onClick = topAction,
      )
      verticalSpacer4()

      // The lower button runs middleAction, so a dismiss and a tap on this button can run
      // different handlers.
      DialogButton(
        text = botButtonText,
        onClick = middleAction,
      )
    }
  }
}

@Composable
private fun DialogButton(
  text: String,
  color: Color = AppTheme.colors.value,
  onClick: () -> Unit = {},
) {
  TextButton(
    onClick = onClick,
    contentPadding = PaddingValues(
      horizontal = 18.dp,
    ),
  ) {
    // The label is uppercased here, so callers can pass text in any case.
    dialogActionText(
      text = text.uppercase(),
      color = color,
    )
  }
}
