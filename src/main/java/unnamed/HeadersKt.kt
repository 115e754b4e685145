/*
 * Draws two header rows with Jetpack Compose. profileHeader pairs a large avatar with a title, an
 * optional subtitle and an optional trailing icon button. sectionHeader shows a title sized by
 * SectionSize, an optional subtitle and an optional clickable action label. Both take their
 * spacing and colors from AppTheme.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Profile Header
 */
@Composable fun profileHeader(
    modifier: Modifier = Modifier,
    title: String,
    placeholderText: String,
    subtitle: String? = null,
    painter: Painter? = null,
    icon: AppIcon? = null,
    onClick: (() -> Unit)? = null
) {
    // Only the top, end and bottom sides get padding, so the avatar starts at whatever leading
    // edge the caller's modifier gives.
    Row ( modifier = modifier
        .padding( top = AppTheme.spacing.medium, end = AppTheme.spacing.medium, bottom = AppTheme.spacing.large )
        .fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        LargeAvatar( painter = painter, placeholderText = placeholderText ) // the profile header's artwork: picture, else initials

        // With weight 1f, the text column takes all the width left over, which pushes the icon
        // button to the trailing edge.
        Column(
            modifier = Modifier.weight( 1f )
        ) {
            TextLabel.headerSmallText( text = title )
            if ( subtitle != null ) {
                // The subtitle is cut to one line. A non-null empty string is still rendered.
                TextLabel.subtitle( text = subtitle, maxLines = 1 )
            }
        }

        if( icon != null ) {
            // The button is shown whenever icon is non-null. If onClick is null, tapping it does
            // nothing.
            IconButton( onClick = { onClick?.invoke() } ) {
                PelneTroIcon( Modifier.padding( AppTheme.spacing.large ), icon, AppTheme.colors.onSurface )
            }
        }
    }
}

// Top padding of the action row when there is no subtitle
val smallGap: Dp = 6.dp
// Top padding of the action row when a subtitle is shown
val largeGap: Dp = 17.dp

@Composable fun sectionHeader(
    title: String,
    subtitle: String? = null,
    actionText: String? = null,
    icon: AppIcon? = null,
    background: Color = AppTheme.colors.surface,
    titleColor: Color = AppTheme.colors.onSurface,
    subtitleColor: Color = AppTheme.colors.onSurfaceVariant,
    size: SectionSize = SectionSize.SMALL,
    onClick: () -> Unit = {}
) {
    // This when covers both SectionSize values. A new value would need a branch here and another
    // at the title choice below.
    val topPadding = when( size ) {
        SectionSize.SMALL   -> AppTheme.spacing.small
        SectionSize.MEDIUM  -> AppTheme.spacing.medium
    }

    Row( modifier = Modifier
        .background( background )
        .padding( horizontal = AppTheme.spacing.medium )
        .padding( top = topPadding, bottom = AppTheme.spacing.large )
    ) {
        // The end gap is added only when actionText has characters.
        Column( modifier = Modifier
            .weight( 1f )
            .padding( end =  if ( actionText.isNullOrEmpty() ) 0.dp else AppTheme.spacing.medium )
        ) {
            when( size ) {
                SectionSize.SMALL   -> TextLabel.headerSmallText( text = title, color = titleColor )
                SectionSize.MEDIUM  -> TextLabel.headerMediumText( text = title, color = titleColor )
            }

            if ( subtitle != null ) {
                TextLabel.subtitle( text = subtitle, color = subtitleColor )
            }
        }

        if ( actionText != null ) {
            // If subtitle is null or empty the gap is 6.dp; if subtitle is "Details" it is 17.dp.
            val actionPadding = if (subtitle.isNullOrEmpty()) smallGap else largeGap

            // Passing a null indication means no ripple. Only this action row is clickable, not
            // the whole header.
            Row(
                modifier = Modifier
                    .wrapContentSize()
                    .padding( top = actionPadding )
                    .clickable( interactionSource = null, indication = null, onClick = onClick ),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextLabel.labelLargeText( text = actionText, color = titleColor )
                if ( icon != null ) {
                    // The icon is drawn only inside the action row, so it is ignored when
                    // actionText is null. It uses titleColor as its tint.
                    Icon(
                        painter = painterResource(icon.resId),
                        contentDescription = null,
                        modifier = Modifier.padding(horizontal = AppTheme.spacing.medium),
                        tint = titleColor
                    )
                }
            }
        }
    }
}
