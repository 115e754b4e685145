package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import coil.compose.rememberAsyncImagePainter

/**
 * A user-profile page: top bar titled [nameText] whose back icon calls [leadingIconButtonClick],
 * the user's header (photo or initial, name, phone number), then [profileContent]; [actionContent]
 * is the snackbar host.
 */
@Composable
fun ProfileScreenScaffold(
    modifier: Modifier = Modifier,
    nameText: String,
    userNameText: String,
    userPhoneNumberText: String?,
    thumbnailUrl: String?,
    actionContent: @Composable () -> Unit = {},
    profileContent: @Composable () -> Unit,
    leadingIconButtonClick: () -> Unit,
) {
    Scaffold(
        modifier = modifier.fillMaxSize(),
        topBar = {
            AppTopBar(title = nameText, navIconRes = IconType.ARROW_LEFT.resId, onNavClick = leadingIconButtonClick)
        },
        snackbarHost = { actionContent() },
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // No painter without a photo URL: the header then shows the initial.
            val photo = thumbnailUrl?.let { rememberAsyncImagePainter(model = it) }
            profileHeader(
                modifier = Modifier.padding(start = AppTheme.dimensions.horizontalPadding),
                title = userNameText,
                placeholderText = userNameText.firstOrNull()?.uppercase().orEmpty(),
                subtitle = userPhoneNumberText,
                painter = photo,
            )
            profileContent()
        }
    }
}
