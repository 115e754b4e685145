package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import com.bradalia.luna.R

/** A screen's title bar with a leading icon that calls onLeadClick. */
@Composable
fun TitleRow(title: String, leadIconRes: Int, onLeadClick: () -> Unit) {
    AppTopBar(title = title, navIconRes = leadIconRes, onNavClick = onLeadClick)
}

/** The picture at url (the device placeholder while it loads or when there is none). */
@Composable
fun NetworkImage(url: String, contentScale: ContentScale) {
    val placeholder = painterResource(R.drawable.device_image_placeholder)
    AsyncImage(
        model = url,
        contentDescription = null,
        modifier = Modifier.fillMaxWidth(),
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder,
        contentScale = contentScale,
    )
}

@Composable
fun DefaultSpacer() {
    Spacer(Modifier.height(AppTheme.spacing.medium))
}

fun appDimens() = AppTheme.dimens

/** The bottom area holding a screen's buttons. */
@Composable
fun BottomButtonContainer(modifier: Modifier, content: @Composable () -> Unit, padding: PaddingValues) {
    Box(modifier.fillMaxWidth().padding(padding)) { content() }
}

object BottomButtonContainerDefaults {
    fun padding() = PaddingValues(horizontal = AppTheme.spacing.horizontalPadding, vertical = AppTheme.spacing.medium)
}

@Composable
fun PrimaryButton(text: String, onClick: () -> Unit) {
    primaryButton(text = text, onClick = onClick)
}

/** A question with a cancel and a confirm button; back or an outside tap cancels. */
@Composable
fun ConfirmDialog(
    title: String,
    message: String,
    dismissText: String,
    confirmText: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    PelneTroAlertDialog(
        title = title,
        text = message,
        leftButtonText = dismissText,
        rightButtonText = confirmText,
        onLeftClick = onDismiss,
        onRightClick = onConfirm,
        onDismissRequest = onDismiss,
    )
}

/** A snackbar's state: the message colour it was last given. */
class SnackbarState {
    var messageColor by mutableStateOf<Color?>(null)
        private set

    fun update(messageColor: Color) {
        this.messageColor = messageColor
    }
}

@Composable
fun remembersnackbar(): SnackbarState = remember { SnackbarState() }
