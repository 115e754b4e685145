package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModel

/**
 * Completion screen: back and close buttons are hidden, and the Done button calls onDone, which
 * does nothing by default.
 */
@Composable
fun RegisterFaceCompleteScreen(
    viewModel: RegisterFaceViewModel,
    onDone: () -> Unit = { } ) {
    RegisterFaceBaseScreen(
        title = stringResource(id = R.string.add_face_complete_title),
        showBackButton = false,
        showCloseButton = false,
        instructions = stringResource(id = R.string.add_face_complete_instructions),
        topButtonText = stringResource(id = R.string.common_done),
        isTopButtonLoading = false,
        onTopButtonClick = onDone,
        viewModel = viewModel
    )
}
