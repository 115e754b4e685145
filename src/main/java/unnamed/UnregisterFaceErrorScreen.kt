package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.UnregisterFaceViewModel

@Composable
fun UnregisterFaceErrorScreen(message: String, showRetry: Boolean, viewModel: UnregisterFaceViewModel, onNavigateBack: () -> Unit) {
    ErrorScreen(
        title = stringResource(R.string.unregister_face_error_title),
        message = message,
        showCloseAction = false,
        showBackNav = true,
        showPrimary = showRetry,
        primaryText = stringResource(2132017591),
        secondaryText = stringResource(2132017547),
        onBack = onNavigateBack,
        onPrimary = {
            viewModel.onRetry()
        },
        onSecondary = {
            viewModel.onGetHelp()
        }
    )
}
