/*
 * Draws a Material card showing a title, subtitle and detail text, with an icon or lock animation
 * at the bottom right. The isSelected flag picks the background, the title and detail colours, and
 * the icon tint. A non-null lockStatus swaps the static icon for an embedded Android lock view,
 * which is driven by that status.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.animation.LottieLockView

@Composable
fun FavoriteCard(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String = "",
    detail: String = "",
    iconType: IconType = IconType.DEVICE_ALARM_HUB,
    lockStatus: Lock.LockStatus? = null,
    isSelected: Boolean = true
) {
    // The same colour is used for both the background modifier and the Card's backgroundColor, so
    // the rounded corners and the surface match.
    val cardColor = if (isSelected) AppTheme.colors.cardSelected else AppTheme.colors.cardUnselected
    Card(
        modifier = modifier
            .background(
                color = cardColor,
                shape = RoundedCornerShape(AppTheme.dimens.cardCornerRadius)
            ),
        shape = RoundedCornerShape(AppTheme.dimens.cardCornerRadius),
        backgroundColor = cardColor,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only the title and the detail switch colour with selection; the subtitle always uses
            // textDefault.
            val textColor = if (isSelected) AppTheme.colors.textHighlighted else AppTheme.colors.textDefault
            PelneTroTextComposables.labelMediumText(
                modifier = Modifier
                    .padding(horizontal = AppTheme.dimens.spacingMedium)
                    .padding(
                        top = AppTheme.dimens.spacingMedium,
                        bottom = AppTheme.dimens.spacingLarge
                    ),
                text = title,
                color = textColor
            )
            // An empty subtitle, which is the default, still adds a text row with horizontal
            // padding.
            PelneTroTextComposables.labelSmallText(
                modifier = Modifier
                    .padding(horizontal = AppTheme.dimens.spacingMedium),
                text = subtitle,
                color = AppTheme.colors.textDefault
            )
            // SpaceBetween pushes the detail text to the start of the row and the icon or lock
            // view to the end.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(AppTheme.dimens.spacingMedium),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                val detailTextColor = if (isSelected) AppTheme.colors.subtextHighlighted else AppTheme.colors.textDefault
                PelneTroTextComposables.labelSmallText(
                    text = detail,
                    color = detailTextColor
                )
                // A null lockStatus shows the static icon chosen by iconType; otherwise iconType
                // is ignored and the lock view takes its place.
                if(lockStatus == null) {
                    // This local modifier shadows the parameter, so the icon gets only the size
                    // and none of the caller's modifier chain.
                    val modifier = Modifier
                        .size(AppTheme.dimens.iconSize)
                    // When selected, the icon takes the content colour the Card provides at the
                    // current content alpha; when unselected, it uses the fixed iconDefault
                    // colour.
                    val tint = if (isSelected) LocalContentColor.current.copy(alpha = LocalContentAlpha.current) else AppTheme.colors.iconDefault
                    PelneTroIcon(
                        modifier = modifier,
                        icon = iconType,
                        tint = tint
                    )
                } else {
                    LockState(lockStatus)
                }
            }
        }
    }
}

@Composable
private fun LockState(lockStatus: Lock.LockStatus) {
    val modifier = Modifier
        .size(AppTheme.dimens.iconSize)
    // The factory builds the LottieLockView once. The update block runs after creation and again
    // when lockStatus changes, so the same view is reused and only its status is reset.
    AndroidView(
        modifier = modifier,
        factory = { context ->
            val lockView = LottieLockView(context, null)
            lockView
        },
        update = { lockView ->
            lockView.setLockStatus(lockStatus)
        },
    )
}
