/*
 * Renders the Compose screen shown once a device is found during setup. While not loading, it
 * shows a themed scaffold with a close icon in the top bar and a begin-setup button dock, around a
 * scrolling column of product image, optional header, an introduction and the serial number; while
 * loading, it shows only a centered spinner. DeviceFoundContentParams decides whether the
 * warning-banner introduction may be used, where the serial number goes, and whether the pre-setup
 * dialog starts visible. The banner link and the dialog's primary button both call quitSetup
 * before opening their URL through the platform URI handler.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.window.DialogProperties

import com.bradalia.luna.R
import com.bradalia.luna.model.deviceResourceModel.PreSetupWarningResponse
import com.bradalia.luna.model.deviceResourceModel.SetupWarningResponse
import com.bradalia.luna.ui.setup.issNewDeviceSetup.deviceFound.DeviceFoundContentParams.SerialNumberPosition

import unnamed.AppTheme
import unnamed.AlertSeverity
import unnamed.IconType
import unnamed.MainTheme
import unnamed.ProductImage
import unnamed.Severity
import unnamed.PelneTroButtonDock
import unnamed.PelneTroDoubleButtonDockInformationalDialog
import unnamed.PelneTroSimpleInformationBanner
import unnamed.PelneTroProgressSpinner
import unnamed.AppTopBar
import unnamed.TextLabel
import unnamed.TextLabel.headerSmallText
import unnamed.primaryButton

/**
 * Sends the plain intro through PublicIntroductionText, so this path gets that function's
 * blank-text fallback and newline handling.
 */
@Composable
private fun SimpleIntroduction(
    introText: String
) {
    PublicIntroductionText(introText)
}

/**
 * Always draws the warning banner first and then at most one intro text below it; if both intro
 * strings are null, only the banner appears.
 */
@Composable
private fun ComplexIntroduction(
    warning: SetupWarningResponse,
    introText: String?,
    introHtmlText: String?,
    openUri: (String) -> Unit
) {
    val modifier = Modifier.padding(
        horizontal = AppTheme.spacing.small,
        vertical = AppTheme.spacing.medium
    )

    PelneTroSimpleInformationBanner(
        modifier = modifier,
        text = warning.content,
        bannerType = Severity.WARNING,
        icon = IconType.INFO_CIRCLE,
        firstActionText = warning.visitButtonText,
        firstAction = {
            openUri(warning.visitButtonUrl)
        }
    )

    // HTML intro wins when both are given; the plain text goes through PublicIntroductionText, so
    // an empty or blank introText still shows the fallback resource here.
    if (introHtmlText != null)
        PublicIntroductionTextHtml(introHtmlText)
    else if (introText != null)
        PublicIntroductionText(introText)
}

/**
 * isLoading replaces the whole content, dialog included, with the spinner, so nothing below is
 * composed until loading ends.
 */
@Composable
internal fun DeviceFoundScreen(
    onCloseIcon: () -> Unit,
    serialNumber: String?,
    deviceFoundContentParams: DeviceFoundContentParams = DeviceFoundContentParams.default,
    imageUrl: String? = null,
    headerText: String? = null,
    introText: String? = null,
    introHtmlText: String? = null,
    setupWarning: SetupWarningResponse? = null,
    preSetupWarning: PreSetupWarningResponse? = null,
    onBeginSetupClicked: () -> Unit,
    quitSetup: () -> Unit,
    isLoading: Boolean
) {
    // The initial value is read only on first composition, so a later change to
    // allowPreSetupWarning does not reopen or hide the dialog; once dismissed it stays hidden
    // while this screen remains composed.
    val isDialogVisible = remember { mutableStateOf(deviceFoundContentParams.allowPreSetupWarning) }
    val linkHandler = LocalUriHandler.current

    // The BackHandler sits inside this branch, so while loading the back press is not routed to
    // onCloseIcon by this screen.
    if (!isLoading) {
        MainTheme {
            Surface(modifier = Modifier.fillMaxSize()) {
                Scaffold(
                    topBar = {
                        AppTopBar(
                            title = stringResource(R.string.luna_product_family_new),
                            actionIconRes = IconType.XMARK.resId,
                            onActionClick = onCloseIcon,
                        )
                    },
                    bottomBar = {
                        PelneTroButtonDock {
                            primaryButton(
                                text = stringResource(R.string.btnBeginSetup),
                                onClick = { onBeginSetupClicked() }
                            )
                        }
                    }
                ) { innerPadding ->
                    Column(
                        modifier = Modifier
                            .padding(innerPadding)
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        ProductImage(imageUrl = imageUrl)
                        headerText?.let {
                            headerSmallText(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = AppTheme.spacing.medium)
                                    .padding(horizontal = AppTheme.spacing.small),
                                text = headerText
                            )
                        }

                        // Chooses the intro path: the complex path needs both the flag and a
                        // warning, otherwise the simple path needs a non-blank introText. For
                        // example, flag true but setupWarning null with introText "Hi" takes the
                        // simple path, and introHtmlText is then ignored. A Top serial number
                        // appears only when one of these two branches runs.
                        if (deviceFoundContentParams.allowComplexIntroduction && setupWarning != null) {
                            // serial number (maybe)
                            serialNumber.takeIf { deviceFoundContentParams.serialNumberPosition == SerialNumberPosition.Top }?.let {
                                // No extra padding here, since the banner that follows already has
                                // its own vertical padding.
                                SerialNumber(serialNumber = it)
                            }

                            ComplexIntroduction(
                                warning = setupWarning,
                                introText = introText,
                                introHtmlText = introHtmlText,
                                openUri = { uri ->
                                    quitSetup()
                                    linkHandler.openUri(uri)
                                }
                            )
                        } else if (!introText.isNullOrBlank()) {
                            // serial number (maybe)
                            serialNumber.takeIf { deviceFoundContentParams.serialNumberPosition == SerialNumberPosition.Top }?.let {
                                // Bottom padding separates the serial number from the intro text
                                // that follows, which itself adds top padding.
                                SerialNumber(
                                    modifier = Modifier.padding(bottom = AppTheme.spacing.small),
                                    serialNumber = it
                                )
                            }

                            //intro (maybe)
                            SimpleIntroduction(introText)
                        }

                        // serial number (maybe)
                        serialNumber.takeIf { deviceFoundContentParams.serialNumberPosition == SerialNumberPosition.Bottom }?.let {
                            // The Bottom position is checked apart from the intro branches, so it
                            // shows after whatever intro was rendered, or straight after the
                            // header when there is none.
                            SerialNumber(
                                modifier = Modifier.padding(top = AppTheme.spacing.small),
                                serialNumber = it
                            )
                        }
                    }
                }
            }
            // A system back press runs the same close callback as the top-bar X icon.
            BackHandler { onCloseIcon() }
        }

        // if the pre-setup warning needs to be shown
        if (isDialogVisible.isDialogVisible() && preSetupWarning != null) {
            // Back press and outside taps cannot dismiss the dialog, so in practice the secondary
            // button hides it. The primary button quits setup and opens the URL without changing
            // visibility. The content string is parsed as HTML.
            PelneTroDoubleButtonDockInformationalDialog(
                content = AnnotatedString.fromHtml(preSetupWarning.content),
                icon = IconType.INFO_CIRCLE,
                type = AlertSeverity.WARNING,
                properties = DialogProperties(
                    dismissOnBackPress = false,
                    dismissOnClickOutside = false,
                    usePlatformDefaultWidth = false
                ),
                onDismissRequest = { isDialogVisible.setDialogVisible(false) },
                primaryButtonText = preSetupWarning.visitButtonText,
                secondaryButtonText = preSetupWarning.cancelButtonText,
                onPrimaryButtonClick = {
                    quitSetup()
                    linkHandler.openUri(preSetupWarning.visitButtonUrl)
                },
                onSecondaryButtonClick = { isDialogVisible.setDialogVisible(false) }
            )
        }
    } else {
        // Loading state with centered spinner
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            contentAlignment = Alignment.Center
        ) {
            // The white full-size Box hides any earlier content while the spinner shows.
            PelneTroProgressSpinner(
                text = stringResource(R.string.loading_spinner_description)
            )
        }
    }
}

/**
 * These helpers are the only place the dialog state is read or written, for both the initial check
 * and the dismiss callbacks.
 */
private fun MutableState<Boolean>.isDialogVisible() = this.value
private fun MutableState<Boolean>.setDialogVisible(isVisible: Boolean) {
    this.value = isVisible
}

@Composable
private fun PublicIntroductionText(introText: String) {
    // Blank or empty text falls back to a string resource. Raw newlines would collapse into spaces
    // when parsed as HTML, so they become <br/>; "Line1\nLine2" renders on two lines.
    val intro = introText.ifBlank { stringResource(R.string.august_support_support_hours_change_banner_summary) }
    val modifiedText = intro.replace("\n", "<br/>")

    val modifier = Modifier
        .fillMaxWidth()
        .padding(top = AppTheme.spacing.small)
    TextLabel.paragraphMediumAnnotatedText(
        modifier = modifier
            .padding(horizontal = AppTheme.spacing.small),
        text = AnnotatedString.fromHtml(modifiedText)
    )
}

@Composable
private fun PublicIntroductionTextHtml(introHtmlText: String) {
    // Unlike the plain variant, the text is parsed as given: there is no blank fallback, no
    // newline conversion and no top padding.
    TextLabel.paragraphMediumAnnotatedText(
        text = AnnotatedString.fromHtml(introHtmlText),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = AppTheme.spacing.small)

    )
}

@Composable
private fun SerialNumber(modifier: Modifier = Modifier, serialNumber: String) {
    val modifierScreenSize = modifier
        .fillMaxWidth()
        .padding(horizontal = AppTheme.spacing.small)

    // The serial is upper-cased before it is formatted into the resource string, so "ab12" is
    // shown as "AB12".
    TextLabel.paragraphMediumText(
        modifier = modifierScreenSize,
        text = stringResource(R.string.device_serial_number_text, serialNumber.uppercase())
    )
}
