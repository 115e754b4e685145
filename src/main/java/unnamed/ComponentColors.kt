package unnamed

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/**
 * Colors used by a component.
 *
 * @param backgroundColor Color for the background.
 * @param contentColor Color for the content.
 * @param badgeBackgroundColor Color for the background of a badge.
 * @param badgeContentColor Color for the content of a badge.
 * @param dialogConfirmButtonColor Color for the confirm button of a dialog.
 */
@Immutable
public class ComponentColors internal constructor(
  override val backgroundColor: Color,
  override val contentColor: Color,
  override val badgeBackgroundColor: Color,
  override val badgeContentColor: Color,
  override val dialogConfirmButtonColor: Color,
) : DeviceColors
