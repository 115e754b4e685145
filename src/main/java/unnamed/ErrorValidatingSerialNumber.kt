/*
 * Composable error screens for the outcomes of checking a serial number. Each screen passes fixed
 * string resources, visibility flags and caller callbacks to either ErrorScreen or
 * DynamicButtonInformationScreen. Some screens also register a BackHandler so the system back
 * gesture runs onNavigateBack. In those screens, onNavigateBack defaults to another callback,
 * onExit or onSecondaryAction, so a caller can supply one lambda to handle both the button and
 * system back.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.bradalia.luna.R
import com.bradalia.luna.utils.getNoOpAction

/**
 * Shows only the primary close button, which runs onContinue. onExit is never called directly; it
 * only serves as the default for onNavigateBack.
 */
@Composable
internal fun ErrorValidatingSerialNumberScreenDeactivatedDevices(
    modifier: Modifier = Modifier,
    onContinue: () -> Unit = getNoOpAction(),
    onExit: () -> Unit = getNoOpAction(),
    onNavigateBack: () -> Unit = onExit,
    title: String?,
    subtitle: String?,
    description: String?,
) {
    // The description is passed through unchanged, so a null or blank description reaches
    // ErrorScreen as it is. Only the title and subtitle are normalized.
    ErrorScreen(
        modifier = modifier,
        // Blank texts are shown as empty
        titleText = if (title.isNullOrBlank()) "" else title,
        subText = if (subtitle.isNullOrBlank()) "" else subtitle,
        subSubText = description,
        subSubTextAlign = TextAlign.Start,
        showSmartHomeDevice = false,
        showImage = false,
        showDeviceIsSetOf = false,
        showGotGiftCard = false,
        showPrimaryActionBtn = true,
        primaryActionTxt = stringResource(R.string.strCommanClose),
        primaryActionClick = onContinue,
    )

    // The handler intercepts system back while this screen is composed, so back runs
    // onNavigateBack and not the default navigation.
    BackHandler(onBack = onNavigateBack)
}

/**
 * The "try again" button runs onPrimaryAction. By default, both the on-screen back button and
 * system back run onSecondaryAction.
 */
@Composable
internal fun ErrorValidatingSerialNumberScreenNoNetwork(
    modifier: Modifier = Modifier,
    onPrimaryAction: () -> Unit = getNoOpAction(),
    onSecondaryAction: () -> Unit = getNoOpAction(),
    onNavigateBack: () -> Unit = onSecondaryAction,
) {
    // The on-screen back button is bound to onSecondaryAction, not onNavigateBack. A custom
    // onNavigateBack therefore changes only system back.
    ErrorScreen(
        modifier = modifier,
        titleText = stringResource(R.string.strError),
        subText = stringResource(R.string.strNoNetworkMsg),
        showSmartHomeDevice = true,
        showImage = false,
        showDeviceIsSetOf = false,
        showGotGiftCard = false,
        primaryActionTxt = stringResource(R.string.strTryAgain),
        onBackClick = onSecondaryAction,
        primaryActionClick = onPrimaryAction,
    )

    BackHandler(onBack = onNavigateBack)
}

@Composable
internal fun ErrorValidatingSerialNumberWrongDeviceTypeScreen(
    modifier: Modifier = Modifier,
    onPrimaryAction: () -> Unit = {},
    onSecondaryAction: () -> Unit = {},
    onNavigateBack: () -> Unit = {},
) {
    // This screen registers no BackHandler, so onNavigateBack is reached only through
    // ErrorScreen's back click. All three callbacks default to empty lambdas.
    ErrorScreen(
        modifier = modifier,
        titleText = stringResource(R.string.strError),
        subText = stringResource(R.string.strError_WrongSmartHome),
        showSmartHomeDevice = true,
        showImage = false,
        showDeviceIsSetOf = true,
        showGotGiftCard = false,
        primaryActionTxt = stringResource(R.string.strViewDevice),
        secondaryActionTxt = stringResource(R.string.strUseProductSelector),
        onBackClick = onNavigateBack,
        primaryActionClick = onPrimaryAction,
        secondaryActionClick = onSecondaryAction,
    )
}

@Composable
internal fun ErrorValidatingSerialNumberAlreadyRegisteredToSomeoneElseScreenForLock(
    modifier: Modifier = Modifier,
    deviceName: String?,
    onContinue: () -> Unit,
    onGetHelp: () -> Unit,
    onExit: () -> Unit,
    onNavigateBack: () -> Unit,
) {
    // In the lock variant, close runs onExit, back runs onNavigateBack, the done button runs
    // onContinue and help runs onGetHelp. deviceName is forwarded even if it is null.
    DynamicButtonInformationScreen(
        modifier = modifier,
        title = stringResource(R.string.strAL_DeviceIsAlreadybelongedToUser),
        desc2 = stringResource(R.string.strAL_DeviceCannotBeAdded),
        desc3 = stringResource(R.string.strAL_DeviceCannotBeAdded_2),
        enableDesc1 = true,
        enableDesc2 = true,
        buttonText1 = stringResource(R.string.strCommonDone),
        buttonText3 = stringResource(R.string.strCommonStartOver),
        onCloseClick = onExit,
        onBackClick = onNavigateBack,
        onButton1Click = onContinue,
        helpButtonClick = onGetHelp,
        deviceName = deviceName,
    )

    // remember keyed on onNavigateBack keeps the same wrapper lambda across recompositions. It is
    // rebuilt only when a different onNavigateBack instance arrives.
    val handleBackPress = remember(onNavigateBack) { { onNavigateBack() } }
    BackHandler(onBack = handleBackPress)
}

@Composable
internal fun ErrorValidatingSerialNumberAlreadyRegisteredToSomeoneElseScreenNonLock(
    modifier: Modifier = Modifier,
    deviceName: String?,
    onDone: () -> Unit,
    onGetHelp: () -> Unit,
    onNavigateBack: () -> Unit,
) {
    // brand is not declared in this function. Because the when is used as an expression, it must
    // cover every Brand case, so adding a Brand value requires a new branch here.
    val brandName = stringResource(
        when (brand) {
            Brand.YALE -> R.string.yale
            Brand.AUGUST -> R.string.august
        },
    )
    // Unlike the lock variant, there is no close callback and desc1 stays off. The brand name
    // fills desc3, and the third button reads "back".
    DynamicButtonInformationScreen(
        modifier = modifier,
        title = stringResource(R.string.strAL_DeviceIsAlreadybelongedToUser),
        desc2 = stringResource(R.string.strAL_DeviceCannotBeAdded_nonLock),
        desc3 = brandName,
        enableDesc2 = true,
        buttonText1 = stringResource(R.string.strCommanClose),
        buttonText3 = stringResource(R.string.strCommanBack),
        onBackClick = onNavigateBack,
        onButton1Click = onDone,
        helpButtonClick = onGetHelp,
        deviceName = deviceName,
    )

    val handleBackPress = remember(onNavigateBack) { { onNavigateBack() } }
    BackHandler(onBack = handleBackPress)
}

/**
 * Invalid serial number
 */
@Composable
internal fun ErrorValidatingSerialNumberScreen(
    modifier: Modifier = Modifier,
    onViewDevice: () -> Unit = {},
    onUseProductSelectorClicked: () -> Unit,
    onHelpClicked: () -> Unit,
    onCancel: () -> Unit = {},
) {
    // This screen shows three actions plus the gift card element. It has no BackHandler, so
    // onCancel runs only from the on-screen back click.
    ErrorScreen(
        modifier = modifier,
        titleText = stringResource(R.string.strError),
        subText = stringResource(R.string.strError_WrongSmartHome),
        showSmartHomeDevice = true,
        showImage = false,
        showDeviceIsSetOf = true,
        showGotGiftCard = true,
        primaryActionTxt = stringResource(R.string.strViewDevice),
        tertiaryActionTxt = stringResource(R.string.strHelp),
        secondaryActionTxt = stringResource(R.string.strUseProductSelector),
        onBackClick = onCancel,
        primaryActionClick = onViewDevice,
        secondaryActionClick = onUseProductSelectorClicked,
        tertiaryActionClick = onHelpClicked,
    )
}
