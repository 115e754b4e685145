/*
 * Wraps RegisterFaceBaseScreen, adding a dialog opened by closing, whose state lives in this
 * composable.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModel

@Composable
fun RegisterFaceGuideScreen(viewModel: RegisterFaceViewModel, doNext: () -> Unit = {}) {
    // Kept across recompositions and starts false, so the dialog stays hidden until the close
    // action.
    val (isGuideShown, setGuideShown) = remember { mutableStateOf(false) }
    RegisterFaceBaseScreen(
        title = stringResource(R.string.register_face_face_failed_info_title),
        onClose = { setGuideShown(true) },
        showDialog = isGuideShown,
        onDialogConfirm = { setGuideShown(false) },
        onDialogDismiss = { setGuideShown(false); doNext() },
        onBottomButtonClick = viewModel::guideCheck,
        viewModel = viewModel
    )
}
