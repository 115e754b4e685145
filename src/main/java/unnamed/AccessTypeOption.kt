package unnamed

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

/** A kind of access that can be added to a user (app, entry code, fingerprint), with its icon and label. */
data class AccessTypeOption(
    val type: CredentialType2,
    val icon: AppIcon,
    @StringRes val labelRes: Int,
)

/** A row of the add-access sheet: the option's icon and label, clickable. */
@Composable
fun AccessTypeOptionRow(option: AccessTypeOption, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = AppTheme.dimensions.horizontalPadding, vertical = AppTheme.dimensions.verticalPadding),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        AppIcon(icon = option.icon)
        Text(
            text = stringResource(option.labelRes),
            modifier = Modifier.padding(start = AppTheme.dimensions.iconSpacing),
            style = AppTypography.bodyLarge,
            color = AppTheme.colors.textPrimary,
        )
    }
}
