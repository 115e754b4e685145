/*
 * Composable final step of face registration, filling the shared base screen with completion text
 * and a Done button, with back, close and dialog hidden.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModel

@Composable
fun RegisterFaceCompleteScreen(
    viewModel: RegisterFaceViewModel,
    onDone: () -> Unit = { } ) {
    // With the default onDone, tapping Done does nothing.
    RegisterFaceBaseScreen(
        title = stringResource(id = R.string.add_face_complete_title),
        showBack = false,
        showClose = false,
        informationMessage = stringResource(id = R.string.add_face_complete_instructions),
        bottomButtonText = stringResource(id = R.string.common_done),
        showDialog = false,
        onBottomButtonClick = onDone,
        viewModel = viewModel
    )
}
