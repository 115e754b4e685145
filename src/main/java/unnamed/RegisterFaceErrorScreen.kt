package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModel

/**
 * The registration error page: retry (offered only when needToRetry) resumes the failed step, get
 * help opens product support, and close starts the flow again from the prepare page. The error
 * screen's double dock shows the primary and tertiary buttons.
 */
@Composable
fun RegisterFaceErrorScreen(message: String, needToRetry: Boolean, viewModel: RegisterFaceViewModel) {
    ErrorScreen(
        title = stringResource(R.string.register_face_face_failed_info_title),
        message = message,
        showCloseAction = true,
        showBackNav = false,
        showSecondary = needToRetry,
        primaryText = stringResource(if (needToRetry) R.string.common_retry else R.string.all_get_help),
        tertiaryText = stringResource(R.string.all_get_help),
        onClose = viewModel::restartPrepare,
        onPrimary = if (needToRetry) viewModel::retry else viewModel::openProductSupport,
        onTertiary = viewModel::openProductSupport,
    )
}
