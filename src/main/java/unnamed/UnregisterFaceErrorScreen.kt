package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModel

@Composable
fun UnregisterFaceErrorScreen(message: String, showRetry: Boolean, viewModel: UnregisterFaceViewModel, onNavigateBack: () -> Unit) {
    ErrorScreen.errorScreen(
        title = stringResource(R.string.unregister_face_error_title),
        errorMessage = message,
        showButtons = true,
        showTimeoutState = false,
        showRetryButton = showRetry,
        primaryButtonLabel = stringResource(2132017591),
        secondaryButtonLabel = stringResource(2132017547),
        nav = onNavigateBack,
        onPrimaryClick = {
            viewModel.onPrimaryAction()
        },
        onSecondaryClick = {
            viewModel.onSecondaryAction()
        }
    )
}
