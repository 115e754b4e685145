/*
 * Lays out a full-width section as a column: a padded row with an optional leading icon, the title
 * and an optional bordered action button, then an optional subtitle, a fixed spacer and the
 * caller's content. Spacing, colours and sizes come from AppTheme, so every section built here
 * shares one look.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.TextLabel.headerSmallText
import unnamed.TextLabel.paragraphSmallText

/**
 * Standard content section with a title row, an optional subtitle and optional content.
 */
@Composable
fun ContentSection(
  modifier: Modifier = Modifier,
  title: String,
  leadingIcon: AppIcon? = null,
  subtitle: String? = null,
  actionIcon: AppIcon? = null,
  onActionClick: (() -> Unit)? = null,
  content: (@Composable ColumnScope.() -> Unit)? = null
) {
  Column(
    modifier = modifier
      .fillMaxWidth()
      .wrapContentHeight(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    // The row pads only start, top and end; the gap below it comes from the subtitle's top padding
    // or from the spacer.
    Row(
      modifier = Modifier.padding(start = AppTheme.dimens.padding, top = AppTheme.dimens.padding, end = AppTheme.dimens.padding),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.Start
    ) {
      if (leadingIcon != null) {
        AppIcon(Modifier.padding(end = 10.dp).size(AppTheme.dimens.iconSize), leadingIcon, tint = AppTheme.colors.icon)
      }
      // Weight 1f lets the title take all width left over by the icons, which pushes the action
      // button to the end of the row.
      headerSmallText(
        Modifier.fillMaxWidth().weight(1f),
        title,
      )

      // The button appears whenever actionIcon is set, even when onActionClick is null; a click
      // then does nothing because of the safe call.
      if (actionIcon != null) {
        val buttonMod = Modifier.padding(start = 10.dp).border(
          BorderStroke(1.dp, AppTheme.colors.border),
          shape = RoundedCornerShape(5.dp)
        ).size(AppTheme.dimens.actionButtonSize)
        IconButton(
          onClick = { onActionClick?.invoke() },
          modifier = buttonMod,
        ) {
          AppIcon(icon = actionIcon, tint = AppTheme.colors.icon)
        }
      }
    }
    // Null and empty subtitles are both skipped, so they add no padding.
    if (!subtitle.isNullOrEmpty()) {
      paragraphSmallText(
        Modifier.padding(start = AppTheme.dimens.padding, top = AppTheme.dimens.verticalPadding, end = AppTheme.dimens.padding),
        subtitle,
      )
    }
    Spacer(modifier = Modifier.height(AppTheme.dimens.sectionSpacing))
    // Content runs in this Column's scope and stacks below the spacer; without content, the spacer
    // still ends the section.
    content?.invoke(this)
  }
}
