package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The user profile page: top bar with back navigation, the banners, the profile header (initials,
 * name and, for a non-owner, the edit-name pencil), then the page contents.
 */
@Composable
fun UserProfileLayout(
    modifier: Modifier = Modifier,
    userName: String,
    firstName: String?,
    middleName: String?,
    lastName: String?,
    isOwner: Boolean,
    onEditUserName: () -> Unit,
    onNavigateBack: () -> Unit,
    banners: @Composable () -> Unit,
    contents: @Composable () -> Unit,
) {
    Column(modifier = modifier.fillMaxSize()) {
        AppTopBar(title = "", navIconRes = IconType.ARROW_LEFT.resId, onNavClick = onNavigateBack)
        banners()
        // Initials of the given names, e.g. "JS" for John and Smith.
        val initials = listOfNotNull(firstName, lastName)
            .filter { it.isNotBlank() }
            .joinToString("") { it.trim().first().uppercase() }
        profileHeader(
            modifier = Modifier.padding(start = AppTheme.dimensions.horizontalPadding),
            title = lastName ?: userName,
            placeholderText = initials,
            // An owner's name comes from their own account, so only other users can be renamed.
            icon = if (isOwner) null else AppIcon.PENCIL,
            onClick = onEditUserName,
        )
        contents()
    }
}
