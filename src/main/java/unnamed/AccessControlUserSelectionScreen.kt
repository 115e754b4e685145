package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bradalia.luna.ui.accessControl.model.UserItem

/**
 * Picks one of the lock's users (the fingerprint invite's user step): the subtitle, then one row
 * per user; a tap picks that user. A spinner shows until the list is loaded (null).
 */
@Composable
fun AccessControlUserSelectionScreen(
    title: String,
    subtitle: String,
    items: List<UserItem>?,
    onItemSelected: (UserItem) -> Unit,
    onBack: () -> Unit,
) {
    AppTheme {
        Scaffold(
            topBar = {
                AppTopBar(title = title, navIconRes = IconType.ARROW_LEFT.resId, onNavClick = onBack)
            },
        ) { contentPadding ->
            if (items == null) {
                PelneTroProgressSpinner(modifier = Modifier.fillMaxSize().padding(contentPadding))
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                        .background(AppTheme.colors.screenBackground)
                        .padding(contentPadding)
                ) {
                    item {
                        TextLabel.paragraphMediumText(modifier = Modifier.padding(AppTheme.spacing.screenMargin), text = subtitle)
                    }
                    items(items) { user ->
                        pelneTroListItemWithIcon(title = user.fullName, onClick = { onItemSelected(user) })
                    }
                }
            }
        }
    }
}
