/*
 * Inserts fixed-size blank gaps into Compose layouts, each one a Spacer sized along a single axis
 * by a spacing value read from AppTheme.spacing. Horizontal variants set only width, for gaps
 * between items placed side by side; vertical variants set only height, for gaps between stacked
 * items. None takes a modifier, so callers cannot add padding or sizing of their own.
 */
package unnamed

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun horizontalSpacer16() {
    // Width comes from a theme token rather than a literal, so changing that token resizes every
    // gap built on it.
    Spacer(modifier = Modifier.width(AppTheme.spacing.size16))
}

@Composable
fun horizontalSpacer24() {
    Spacer(modifier = Modifier.width(AppTheme.spacing.size24))
}

@Composable
fun horizontalSpacer8() {
    Spacer(modifier = Modifier.width(AppTheme.spacing.size8))
}

@Composable
fun horizontalSpacer96() {
    Spacer(modifier = Modifier.width(AppTheme.spacing.size96))
}

@Composable
fun verticalSpacer12() {
    // The vertical variants size only the height, so the width is left for the layout to decide.
    Spacer(modifier = Modifier.height(AppTheme.spacing.size12))
}

@Composable
fun verticalSpacer16() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size16))
}

@Composable
fun verticalSpacer20() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size20))
}

@Composable
fun verticalSpacer24() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size24))
}

@Composable
fun verticalSpacer28() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size28))
}

@Composable
fun verticalSpacer32() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size32))
}

@Composable
fun verticalSpacer4() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size4))
}

@Composable
fun verticalSpacer40() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size40))
}

@Composable
fun verticalSpacer48() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size48))
}

@Composable
fun verticalSpacer64() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size64))
}

@Composable
fun verticalSpacer80() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size80))
}

@Composable
fun verticalSpacer8() {
    Spacer(modifier = Modifier.height(AppTheme.spacing.size8))
}

@Composable
fun verticalSpacer96() {
    // The token is read each time this runs, so the gap follows whatever value AppTheme.spacing
    // currently holds.
    Spacer(modifier = Modifier.height(AppTheme.spacing.size96))
}
