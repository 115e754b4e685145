/*
 * Builds a reset-success screen with a product image loaded through the view model, a fixed
 * success message and a bottom button dock whose primary button calls onConfirm. The public
 * composable wraps Content in the theme, a full-size surface and a scaffold, and passes the
 * scaffold padding down. Content collects the view model state, requests resources when it enters
 * composition, and copies the image URL from a GetDeviceResource success into remembered local
 * state that feeds ProductImage.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraResetViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumText

@Composable
private fun Content(
    modifier: Modifier = Modifier,
    viewModel: PandoraResetViewModel,
    onConfirm: () -> Unit,
) {
    ConstraintLayout(
        modifier = modifier.fillMaxSize(),
    ){
        val state = viewModel.getState().collectAsState()
        // Holds the product image URL, not a message, and keeps its initial value until a
        // GetDeviceResource success arrives; remember keeps it across recompositions.
        val messageText = remember { mutableStateOf("") }

        val (ticker, confirmButton) = createRefs()

        // Keyed on Unit, so the request runs once when Content enters composition rather than on
        // every recomposition; its outcome comes back through the collected state.
        LaunchedEffect(Unit) {
            viewModel.getResources()
        }

        // Restarts whenever the collected result changes. Only a Success carrying
        // GetDeviceResource updates the URL, so other results keep whatever image was shown
        // before.
        LaunchedEffect(state.getViewResult()){
            if (state.getViewResult() is OperationResult.Success) {
                val viewState = (state.getViewResult() as OperationResult.Success<PandoraResetViewModel.ViewState>).value
                if(viewState is PandoraResetViewModel.ViewState.GetDeviceResource){
                    messageText.setMessageText(viewState.productImageUrl)
                }
            }
        }

        Column(
            modifier = Modifier.constrainAs(ticker) {
                top.linkTo(parent.top)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            ProductImage(imageUrl = messageText.getMessageText())

            verticalSpacer24()

            paragraphMediumText(
                modifier = Modifier.padding(horizontal = AppTheme.dimens.screenPadding),
                text = stringResource(R.string.pandora_reset_success_message),
            )
        }

        PelneTroButtonDock(
            modifier = Modifier.constrainAs(confirmButton) {
                bottom.linkTo(parent.bottom)
            },
        ) {
            primaryButton(
                text = stringResource(id = R.string.done),
                onClick = onConfirm
            )
        }
    }
}

@Composable
fun PandoraResetSuccessScreen(
    viewModel: PandoraResetViewModel,
    onConfirm: () -> Unit = { /* No-op */ },
) {
    MainTheme {
        Surface(modifier = Modifier.fillMaxSize()) {
            // The empty topBar shows no app bar, but the scaffold still supplies content padding,
            // which Content applies to its layout.
            Scaffold(topBar = {}) { paddingInsets ->
                Content(Modifier.padding(paddingInsets), viewModel, onConfirm)
            }
        }
    }
}

private fun State<OperationResult<PandoraResetViewModel.ViewState>>.getViewResult(): OperationResult<PandoraResetViewModel.ViewState> =
    value

private fun MutableState<String>.getMessageText(): String = value

/**
 * Writing the value recomposes readers such as the ProductImage call.
 */
private fun MutableState<String>.setMessageText(value: String) {
    this.value = value
}
