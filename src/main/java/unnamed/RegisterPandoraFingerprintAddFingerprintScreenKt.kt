/*
 * Shows the add-fingerprint screen used by two registration flows. It lists step rows, each
 * pairing a remotely loaded image with HTML instruction text drawn by a classic TextView, above a
 * Continue button docked at the bottom. The view-model entry point collects the view model's state
 * flow and, in an effect keyed on each new state, turns success payloads and failure causes into
 * local flags for scanning, completion and ongoing registration. Those flags drive the spinner,
 * whether Continue is enabled and the close icon. The other entry point maps a ready view state
 * straight onto the same screen. System back is swallowed, so quitting goes through the close icon
 * and a confirmation dialog.
 */
package unnamed

import android.content.Context
import android.text.Html
import android.util.TypedValue
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontListFontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.font.ResourceFont
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import coil.compose.AsyncImagePainter
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageContent
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModel
import com.bradalia.luna.ui.settings.accessManagement.pandorafingerprint.viewmodel.RegisterPandoraFingerprintViewModel.SdkState
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.TextLabel.paragraphMediumResText

// 定义图片宽度变量为74dp
private val StepItemWidth: Dp = 74.dp

// 定义图片高度变量为151dp
private val StepItemHeight: Dp = 151.dp

// 定义图片大小变量为56dp
private val ResImageSize: Dp = 56.dp

/**
 * Shared by both state handlers below to log states and errors they do not act on.
 */
private val RegistrationLogger = LoggerProvider.getLogger("RegisterPandoraFingerprintAddFingerprintScreen")

/**
 * The Add Fingerprint Screen to display a list of registration steps along with their corresponding
 * images, and prompts the user to proceed with the registration via the "Continue" button.
 */
@Composable
fun AddFingerprintScreen(
    isRegistering: Boolean,
    steps: List<RegisterPandoraFingerprintViewModel.RegistrationStepContent>,
    onContinue: () -> Unit,
    continueEnabled: Boolean,
    showProgress: Boolean,
    onQuit: () -> Unit
) {
    // Held with remember, not rememberSaveable, so an open quit dialog is lost if the composable
    // is recreated; both dialog actions reset it.
    var isCancelDialogShown by remember { mutableStateOf(false) }
    MainTheme {
        // When isRegistering is false the top bar receives null instead of the close icon, which
        // leaves no in-screen way to open the quit dialog.
        Scaffold(topBar = {
            val title = stringResource(R.string.title_add_a_fingerprint)
            val navigationIconRes = if (isRegistering) IconType.XMARK.resId else null
            AppTopBar(
                title = title,
                navIconRes = navigationIconRes,
                onNavClick = { isCancelDialogShown = true }
            )
        }) {
            // Applies the Scaffold's inner padding so the content starts below the top bar.
            val modifier = Modifier
                .padding(it)
                .fillMaxSize()
            ConstraintLayout(modifier = modifier) {
                val (contentRef, buttonRef) = createRefs()
                Column(
                    modifier = Modifier
                        .constrainAs(contentRef) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                        .padding(top = AppTheme.spacing.screenMargin),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    val spacing = AppTheme.spacing
                    paragraphMediumResText(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = spacing.screenMargin,
                                top = spacing.screenMargin,
                                end = spacing.screenMargin,
                                bottom = spacing.paragraphBottom
                            ),
                        textResId = R.string.paragraph_pandora_fingerprint_register_features
                    )
                    LazyColumn(
                        modifier = Modifier
                            .padding(
                                start = spacing.screenMargin,
                                end = spacing.screenMargin,
                                bottom = spacing.itemSpacing
                            )
                            .fillMaxSize()
                    ) {
                        // Index-based items over the step list; an empty list renders only the
                        // intro paragraph.
                        items(steps.size) { index ->
                            Row(
                                modifier = Modifier.padding(bottom = AppTheme.spacing.itemSpacing),
                                verticalAlignment = Alignment.Top,
                                horizontalArrangement = Arrangement.Start
                            ) {
                                // Every step image gets the same fixed 74 by 151 dp slot, whatever
                                // the source image's size.
                                RegistrationStepImage(
                                    Modifier.size(StepItemWidth, StepItemHeight),
                                    steps[index].imageUrl
                                )
                                horizontalSpacer16()
                                RegistrationStepContent(steps[index].instruction)
                            }
                        }
                    }
                }
                PelneTroButtonDock(
                    Modifier
                        .constrainAs(buttonRef) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                ){
                primaryButton(
                    text = stringResource(R.string.action_continue),
                    enabled = continueEnabled,
                    onClick = onContinue
                )
            }
            }
        }

        // An always-enabled handler with an empty body consumes system back presses while this
        // screen is composed, so back does nothing here.
        BackHandler(enabled = true) {}

        // 显示进度条
        if (showProgress) {
            // Drawn after the Scaffold, so the modal spinner appears over the screen content while
            // showProgress is true.
            PelneTroProgressSpinnerModal(stringResource(R.string.fingerprint_registration_progress))
        }

        if (isCancelDialogShown) {
            // On quit the dialog flag is cleared before the outer onQuit runs, so the dialog is
            // dismissed even if the caller stays on this screen.
            QuitConfirmationAlertDialog.showDialog(
                type = QuitConfirmationAlertDialog.QuitType.QuitFingerprintRegistration,
                onCancel = { isCancelDialogShown = false },
                onQuit = {
                    isCancelDialogShown = false
                    onQuit()
                }
            )
        }
    }
}

/**
 * a composable function to display the registration step content.
 */
@Composable
private fun RegistrationStepContent(instruction: String) {
    // The TextView needs an ARGB int rather than a Compose Color.
    val textColor = AppTheme.colors.textPrimary.toArgb()
    val textStyle = AppTheme.typography.paragraphMedium
    val fontFamily = textStyle.fontFamily
    val fontWeight = textStyle.fontWeight
    val density = LocalDensity.current
    // Falls back to the ambient text style when the theme's paragraph style leaves the size
    // unspecified.
    val fontSize = if (textStyle.fontSize.isUnspecified) {
         LocalTextStyle.current.fontSize
    } else {
        textStyle.fontSize
    }
    // Pixels are taken through the current density; for example 16sp at density 2.0 and font scale
    // 1 gives 32px.
    val fontSizePx = with(density) { fontSize.toPx() }
    val lineHeight = if (textStyle.lineHeight.isUnspecified) {
        LocalTextStyle.current.lineHeight
    } else {
        textStyle.lineHeight
    }
    // These values are read only in the factory, so a later change of style, color or density does
    // not restyle an existing TextView; update reapplies only the text.
    val lineHeightPx = with(density) { lineHeight.roundToPx() }

    // Use AndroidView inside the composable
    AndroidView(
        modifier = Modifier.fillMaxWidth(),
        factory = { context ->
            createHtmlTextView(
                instruction = instruction,
                fontSizePx = fontSizePx,
                textColor = textColor,
                lineHeightPx = lineHeightPx,
                fontFamily = fontFamily,
                fontWeight = fontWeight,
                context = context
            )
        },
        update = { textView ->
            textView.text = Html.fromHtml(instruction, Html.FROM_HTML_MODE_COMPACT)
        }
    )
}

private fun createHtmlTextView(
    instruction: String,
    fontSizePx: Float,
    textColor: Int,
    lineHeightPx: Int,
    fontFamily: FontFamily?,
    fontWeight: FontWeight?,
    context: Context,
): TextView {
    return TextView(context).apply {
        // Compact mode separates HTML block elements with single line breaks, keeping each step's
        // text tight.
        text = Html.fromHtml(instruction, Html.FROM_HTML_MODE_COMPACT)
        // The size is already in pixels, so the px unit avoids scaling it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx)
        setTextColor(textColor)
        // Extra spacing is line height minus font size; a 48px line height with a 32px font adds
        // 16px, with multiplier 1. A line height smaller than the font gives a negative value.
        setLineSpacing(lineHeightPx - fontSizePx, 1f)

        // The typeface is set only when a resource font matches the weight; otherwise the TextView
        // keeps its default typeface.
        findFontResId(fontFamily, fontWeight)?.run {
            typeface = ResourcesCompat.getFont(context, this)
        }
    }
}

/**
 * a composable function to display the registration step image.
 */
@Composable
private fun RegistrationStepImage(modifier: Modifier = Modifier, imageUrl: String? = null) {
    // Both the box and the chosen content receive the caller's modifier, so the placeholder and
    // the loaded image fill the same slot.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart){
        SubcomposeAsyncImage(
            model = imageUrl,
            contentDescription = stringResource(id = R.string.accessibility_bg_image)
        ){
            val state = painter.state
            // Loading and Error both show the placeholder; every other painter state shows the
            // image content.
            if(state is AsyncImagePainter.State.Loading || state is AsyncImagePainter.State.Error){
                ResImagePlaceholder(modifier)
            }else {
                SubcomposeAsyncImageContent(
                    modifier = modifier,
                    alignment = Alignment.TopStart
                )
            }
        }
    }
}

/**
 * display a placeholder image while the image is loading or if it fails to load.
 */
@Composable
private fun ResImagePlaceholder(modifier: Modifier) {
    // Centers the fixed-size icon inside whatever area the modifier gives.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        PelneTroIcon(
            modifier = Modifier.size(ResImageSize),
            icon = IconType.IMAGE,
            tint = AppTheme.colors.placeholderTint
        )
    }
}

private fun findFontResId(fontFamily: FontFamily?, fontWeight: FontWeight?): Int? {
    // Only explicit font lists can be mapped to a resource; other families yield null.
    if (fontFamily !is FontListFontFamily) return null
    // A missing weight is matched as Normal.
    val weight = fontWeight ?: FontWeight.Normal
    val weightMap = mutableMapOf<FontWeight, Int>()
    fontFamily.fonts.forEach {
        if (it is ResourceFont) {
            // Fonts with the same weight overwrite each other, so the last one listed wins.
            weightMap[it.weight] = it.resId
        } else {
            // A single non-resource font makes the whole lookup return null, even if another font
            // would match.
            return null
        }
    }
    // Only an exact weight matches; a family with Normal and Bold asked for Medium returns null.
    return weightMap[weight]
}

/**
 * Drives the shared screen from the view model's state flow, holding all screen flags locally.
 */
@Composable
fun RegisterPandoraFingerprintAddFingerprintScreen(
    viewModel: RegisterPandoraFingerprintViewModel,
    onContinue: () -> Unit = {},
    onEvent: (RegisterFingerprintEvent) -> Unit = {},
    onQuit: () -> Unit = {}
) {
    // The step list uses rememberSaveable while the three flags below use remember, so the flags
    // return to their initial values when the composable is recreated.
    val stepListState = rememberSaveable {
        mutableStateOf<List<RegisterPandoraFingerprintViewModel.RegistrationStepContent>>(emptyList())
    }
    val viewStateFlow = viewModel.viewStateFlow
    val viewState by viewStateFlow.collectAsState()
    val scanningState = remember { mutableStateOf(false) }
    // Starts true so the close icon is shown until a RegistrationFailed state sets it false.
    val registeringState = remember { mutableStateOf(true) }
    val completedState = remember { mutableStateOf(false) }

    // Restarts for each new viewState value; Progress only logs and leaves every flag as it is.
    LaunchedEffect(viewState) {
        when (viewState) {
            is OperationResult.Progress ->
                RegistrationLogger.debug("The view state is processing")

            is OperationResult.Success -> {
                // The explicit cast is needed because a delegated property cannot be smart-cast
                // after the type check.
                handleViewStateChange(
                    viewModel,
                    stepListState,
                    scanningState,
                    completedState,
                    registeringState,
                    (viewState as OperationResult.Success<SdkState>).value
                )
            }

            is OperationResult.Failure -> {
                handleFailureState(onEvent, scanningState, viewState as OperationResult.Failure)
            }
        }
    }

    AddFingerprintScreen(
        isRegistering = registeringState.value,
        steps = stepListState.value,
        onContinue = onContinue,
        continueEnabled = completedState.value,
        showProgress = scanningState.value,
        onQuit = onQuit
    )
}

/**
 * Maps each success payload onto the flags; states not listed are logged and change nothing.
 */
private fun handleViewStateChange(
    viewModel: RegisterPandoraFingerprintViewModel,
    stepListState: MutableState<List<RegisterPandoraFingerprintViewModel.RegistrationStepContent>>,
    scanningState: MutableState<Boolean>,
    completedState: MutableState<Boolean>,
    registeringState: MutableState<Boolean>,
    sdkState: SdkState
) {
    when (sdkState) {
        is SdkState.CanRegisterState -> stepListState.value = sdkState.registrationSteps
        is SdkState.RegistrationSucceeded -> {
            // RegistrationSucceeded and ScanCompleted both show the spinner and ask the view model
            // to continue, so the spinner stays up until a later state clears it.
            scanningState.value = true
            viewModel.continueRegistration()
        }
        is SdkState.ScanCompleted -> {
            scanningState.value = true
            viewModel.continueRegistration()
        }
        is SdkState.RegistrationFailed -> {
            // Hides the spinner, enables Continue and removes the close icon. Within this handler
            // this is the only branch that sets completedState, so Continue becomes enabled only
            // here.
            scanningState.value = false
            completedState.value = true
            registeringState.value = false
        }
        else -> RegistrationLogger.error("Error this is an invalid viewState for Pandora Fingerprint")
    }
}

/**
 * Uses the same screen with the close icon always shown and no spinner. Continue is wired to
 * onRetry and is enabled by isFingerprintRegistered.
 */
@Composable
fun Register400BioFingerprintAddFingerprintScreen(
    viewState: RegisterFingerprintViewState,
    onRetry: () -> Unit = {},
    onDismiss: () -> Unit = {}
) {
    AddFingerprintScreen(
        isRegistering = true,
        steps = viewState.registrationContentList,
        onContinue = onRetry,
        continueEnabled = viewState.isFingerprintRegistered,
        showProgress = false,
        onQuit = onDismiss
    )
}
/**
 * Each recognized cause hides the spinner and sends exactly one event; read and write failures
 * share the Bluetooth event. Any other cause is only logged and leaves the spinner state
 * unchanged.
 */
private fun handleFailureState(
    onEvent: (RegisterFingerprintEvent) -> Unit,
    scanningState: MutableState<Boolean>,
    failure: OperationResult.Failure
) {
    when (failure.error.cause) {
        is DeviceFailure.UnknownFailure -> {
            scanningState.value = false
            onEvent(RegisterFingerprintEvent.ScanningFingerprintError)
        }

        is DeviceFailure.ReadFailure,
        is DeviceFailure.WriteFailure -> {
            scanningState.value = false
            onEvent(RegisterFingerprintEvent.LockConnectionBluetoothError)
        }

        is DeviceFailure.NotifyFailure -> {
            scanningState.value = false
            onEvent(RegisterFingerprintEvent.LockConnectionOtherError)
        }

        is EntryPinsError -> {
            scanningState.value = false
            onEvent(RegisterFingerprintEvent.EntryPinsNetworkFailure)
        }

        else -> {
            RegistrationLogger.error("register fingerprint failed, unexpected error is {} ", failure.error)
        }
    }
}
