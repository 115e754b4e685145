/*
 * Shows the install instructions in one of two layouts, both built on
 * DynamicButtonInformationScreen from string resources and caller callbacks.
 * PandoraInstallInstructionsScreen picks the setup or settings layout from fromSetup, and only in
 * setup does it send the system back press to onQuit.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * When we come from settings.
 */
@Composable
fun InstructionsFromSettings(
    onViewInstructions: () -> Unit,
    onNavigateBack: () -> Unit,
) {
    // headerText carries the view-instructions label here, while the setup layout puts the
    // already-installed text in that slot.
    val title = stringResource(id = R.string.pandora_install_instructions)
    val buttonLabel = stringResource(id = R.string.pandora_install_view_instructions)
    val description = stringResource(id = R.string.pandora_install_description)
    DynamicButtonInformationScreen(
        title = title,
        content = InstallInstructionsComposables.installContent,
        infoMessage = description,
        headerText = buttonLabel,
        showBackIcon = true,
        secondaryAction = onNavigateBack,
        tertiaryAction = onViewInstructions,
    )
}

/**
 * When we come from setup.
 */
@Composable
fun InstructionsFromSetup(
    onViewInstructions: () -> Unit,
    onDeviceInstalled: () -> Unit,
    onSkipForNow: () -> Unit,
    onQuit: () -> Unit,
) {
    val description = stringResource(id = R.string.pandora_install_description)
    val title = stringResource(id = R.string.pandora_install_instructions)
    val ifAlreadyInstalled = stringResource(id = R.string.if_already_installed)
    val markSmartHomeAsInstalled = stringResource(id = R.string.mark_smart_home_as_installed)
    // The setup layout shows a close icon rather than a back icon and wires four callbacks:
    // tertiary views instructions, fourth marks installed, fifth skips and primary quits.
    DynamicButtonInformationScreen(
        title = title,
        content = InstallInstructionsComposables.previewContent,
        infoMessage = description,
        showCloseIcon = true,
        headerText = ifAlreadyInstalled,
        tertiaryAction = onViewInstructions,
        bodyText = markSmartHomeAsInstalled,
        fourthAction = onDeviceInstalled,
        footerText = stringResource(id = R.string.skip_for_now),
        fifthAction = onSkipForNow,
        primaryAction = onQuit,
    )

}

/**
 * onDeviceInstalled, onSkipForNow and onQuit are used only when fromSetup is true, and
 * onNavigateBack only when it is false.
 */
@Composable
fun PandoraInstallInstructionsScreen(
    fromSetup: Boolean = true,
    onViewInstructions: () -> Unit,
    onDeviceInstalled: () -> Unit,
    onSkipForNow: () -> Unit,
    onQuit: () -> Unit,
    onNavigateBack: () -> Unit,
) {
    if (fromSetup) {
        // onQuit is passed by position into the fourth parameter, and every parameter is () ->
        // Unit, so reordering them would rebind it silently.
        InstructionsFromSetup(
            onViewInstructions = onViewInstructions,
            onDeviceInstalled = onDeviceInstalled,
            onSkipForNow = onSkipForNow,
            onQuit
        )
    } else {
        InstructionsFromSettings(
            onViewInstructions = onViewInstructions,
            onNavigateBack = onNavigateBack,
        )
    }
    // In setup, the system back press quits, like the close icon; in settings the handler is
    // disabled, so back reaches whichever handler comes next.
    BackHandler(enabled = fromSetup, onBack = { onQuit() })
}
