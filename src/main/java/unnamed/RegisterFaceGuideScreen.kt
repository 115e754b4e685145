package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

import com.bradalia.luna.ui.settings.accessManagement.face.viewmodel.RegisterFaceViewModel

@Composable
fun RegisterFaceGuideScreen(viewModel: RegisterFaceViewModel, doNext: () -> Unit = {}) {
    // Guide starts hidden; remember keeps it across recompositions but not configuration changes.
    val (isGuideShown, setGuideShown) = remember { mutableStateOf(false) }
    RegisterFaceBaseScreen(
        faceTitle = stringResource(R.string.register_face_face_failed_info_title),
        isFaceDark = true,
        faceClickHandler = viewModel::onInit,
        showEnroll = { setGuideShown(true) },
        showFaceIcon = true,
        showGuide = isGuideShown,
        onNext = { setGuideShown(false) },
        doNext = { setGuideShown(false); doNext() },
        guideCheck = viewModel::guideCheck,
        viewModel = viewModel
    )
}
