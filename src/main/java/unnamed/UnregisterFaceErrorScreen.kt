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
        // Retry (only when showRetry) and get help: the tree's ErrorScreen docks one button as
        // its primary and a second one as its tertiary.
        showSecondary = showRetry,
        primaryText = stringResource(if (showRetry) 2132017591 else 2132017547),
        tertiaryText = stringResource(2132017547),
        onBack = onNavigateBack,
        onPrimary = {
            if (showRetry) viewModel.onRetry() else viewModel.onGetHelp()
        },
        onTertiary = {
            viewModel.onGetHelp()
        }
    )
}
