package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Object containing default values for the library UI. */
internal object LibraryDefaults {

  /**
   * This is the uniform 16.dp used by defaultPaddingValues.
   */
  private val contentPadding = 16.dp
  /**
   * tinySpacing and smallSpacing are both 4.dp, and mediumSpacing and iconSpacing are both 8.dp.
   * Changing one pair member does not change the other.
   */
  private val tinySpacing = 4.dp
  private val mediumSpacing = 8.dp
  private val iconSpacing = 8.dp
  private val smallSpacing = 4.dp

  /** A padding of 0.dp. */
  val noPadding: Dp = 0.dp

  /**
   * The default padding values for the library, with a uniform padding of 16.dp.
   *
   * @see contentPadding
   */
  val defaultPaddingValues = PaddingValues(contentPadding)

  /**
   * Creates default padding values for the library UI.
   *
   * This function provides a convenient way to define consistent padding across different parts of
   * the library, such as the top bar, body, and bottom sheet.
   *
   * @param topBarPadding Padding for the top bar.
   * @param bodyPadding Padding for the body content.
   * @param footerPadding Padding for the Footer.
   * @param sheetPadding Padding for the sheet.
   * @return A [ScaffoldPaddings] instance with the specified padding values.
   */
  @Composable
  fun libraryPadding(
    topBarPadding: PaddingValues = PaddingValues(top = tinySpacing),
    bodyPadding: PaddingValues = PaddingValues(start = mediumSpacing),
    footerPadding: PaddingValues = PaddingValues(top = iconSpacing, end = smallSpacing),
    sheetPadding: PaddingValues = PaddingValues(noPadding),
  ): LibraryPaddingScheme =
    ScaffoldPaddings(
      topBarPadding = topBarPadding,
      bodyPadding = bodyPadding,
      footerPadding = footerPadding,
      sheetPadding = sheetPadding,
    )

  /**
   * The default color scheme for the library.
   *
   * This function provides a set of colors for various UI components, allowing for easy customization while
   * ensuring a consistent look and feel. The `badgeContentColor` and `contentColor` have default values that are
   * calculated based on the matching background color.
   *
   * @param backgroundColor The background color of the component.
   * @param contentColor The color of the component's content (e.g., icons, text)
   * @param badgeBackgroundColor The background color of any badges
   * @param badgeContentColor The color of the content of any badges
   * @param dialogConfirmButtonColor The color of dialog confirm buttons
   */
  @Composable
  fun libraryColors(
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    contentColor: Color = contentColorFor(backgroundColor),
    badgeBackgroundColor: Color = MaterialTheme.colorScheme.primary,
    badgeContentColor: Color = contentColorFor(badgeBackgroundColor),
    dialogConfirmButtonColor: Color = MaterialTheme.colorScheme.primary,
  ): LibraryColorScheme =
    ComponentColors(
      backgroundColor = backgroundColor,
      contentColor = contentColor,
      badgeBackgroundColor = badgeBackgroundColor,
      badgeContentColor = badgeContentColor,
      warningDialogConfirmButtonColor = dialogConfirmButtonColor,
    )
}
