package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModel

/**
 * The registering page: the guide's check has already started registerFace, so this page only
 * tells the user it runs (the base screen's spinner follows the view state) and offers back.
 */
@Composable
fun RegisterFaceRegisterScreen(viewModel: RegisterFaceViewModel, onBack: () -> Unit = { }) {
    RegisterFaceBaseScreen(
        onBack = onBack,
        showClose = false,
        informationMessage = stringResource(R.string.text_set_up_face_registering),
        showBottomButton = false,
        showDialog = false,
        viewModel = viewModel
    )
}
