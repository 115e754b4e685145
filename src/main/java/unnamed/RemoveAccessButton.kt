package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/** The user profile's "remove access" action: the design system's destructive button. */
@Composable
fun RemoveAccessButton(onClick: () -> Unit) {
    destructiveButton(text = stringResource(R.string.remove_access), onClick = onClick)
}
