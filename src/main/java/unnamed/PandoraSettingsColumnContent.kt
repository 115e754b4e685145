/*
 * Renders the scrollable body of the Pandora keypad settings inside the scaffold's padding, as
 * titled sections of switch rows and simple list rows. Each switch reads its current value from
 * the shared state through readSettingsState. Changes go to a handler object built from the view
 * model, state1 and state, and that handler is remembered per model so recomposition reuses it.
 * Navigation rows push fixed route strings through companion helpers, and the update and install
 * rows start activity-result intents through the two launchers. Some rows are composed only when a
 * feature flag, doorbellEnabled, a non-null assistant value or a matching battery resource allows
 * it.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import com.bradalia.luna.model.SetupResourcesResponse
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.ui.settings.keypad.pandora.viewmodel.PandoraSettingsViewModel

/**
 * Implements a composable that takes PaddingValues, so an instance can be passed directly as
 * Scaffold content. The constructor values are only read, and are passed on to handlers and launch
 * helpers.
 */
class PandoraSettingsColumnContent(
    private val model: PandoraSettingsViewModel,
    private val controller: NavController,
    private val context: Context,
    private val s: String,
    private val response: SetupResourcesResponse,
    private val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val launcher1: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val state: MutableState<PandoraSettingsState>,
    private val state1: MutableState<Boolean>,
    private val state2: MutableState<Boolean>
) : @Composable (PaddingValues) -> Unit {

    /**
     * JVM-static helpers receive every dependency as a parameter, so the click lambdas in
     * SettingsContent pass them explicitly.
     */
    companion object {
        @JvmStatic
        fun navigateToResetKeypad(controller: NavController) {
            // The route string must match a destination in the NavController's graph, or navigate
            // throws.
            controller.navigate("RESET_KEYPAD")
        }

        @JvmStatic
        fun launchSetupFlow(
            context: Context,
            s: String,
            response: SetupResourcesResponse,
            launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
            model: PandoraSettingsViewModel,
            state: MutableState<PandoraSettingsState>
        ) {
            // Passes the current major and minor version from the shared state, plus
            // launcher.launch as a function reference, so openKeypadUpdate decides whether and
            // when the intent is started.
            openKeypadUpdate(
                context = context,
                s = s,
                versionMajor = readSettingsState(state).versionMajor,
                versionMinor = readSettingsState(state).versionMinor,
                response = response,
                launch = launcher::launch,
                model = model
            )
        }

        @JvmStatic
        fun launchDeviceSettings(
            context: Context,
            response: SetupResourcesResponse,
            launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
        ) {
            // Only the launcher passed here is used; at the call site that is launcher1, so
            // results come back to the callback launcher1 was registered with.
            openInstallInstructions(
                context = context,
                response = response,
                launch = launcher::launch
            )
        }

        @JvmStatic
        fun navigateToShortTermSetting(controller: NavController) {
            controller.navigate("SHORT_TERM_SETTING")
        }
    }

    /**
     * Rows are emitted top to bottom, so the order of calls below is the order on screen.
     */
    @Composable
    fun SettingsContent(it: PaddingValues) {
        // Because padding comes before verticalScroll, the insets stay fixed around the scrolling
        // area instead of scrolling away with the rows.
        Column(
            modifier = Modifier
                .padding(it)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = @Composable {
                SectionTitle(stringResource(2132020405), stringResource(2132020404))
                // The flag is re-read on each recomposition. When it is off, only this switch is
                // hidden; the doorbell section further down still depends on doorbellEnabled
                // alone.
                if (AppFeaturesModel.isEnablePandoraDoorbellSetting()) {
                    // The handler is remembered with model as its only key, so a new instance is
                    // built only when the view model instance changes.
                    listControlSwitchItem(
                        title = stringResource(2132020409),
                        description = stringResource(2132020408),
                        switchOn = readSettingsState(state).doorbellEnabled,
                        onSwitchChange = remember(model) {
                            DoorbellEnabledChangeHandler(model, state1, state)
                        }
                    )
                }
                listControlSwitchItem(
                    title = stringResource(2132020417),
                    description = stringResource(2132020416),
                    switchOn = readSettingsState(state).adaptiveBrightnessEnabled,
                    onSwitchChange = remember(model) {
                        AdaptiveBrightnessChangeHandler(model, state1, state)
                    }
                )
                listControlSwitchItem(
                    title = stringResource(2132020421),
                    description = stringResource(2132020420),
                    switchOn = readSettingsState(state).keypadSoundEnabled,
                    onSwitchChange = remember(model) {
                        KeypadSoundChangeHandler(model, state1, state)
                    }
                )
                verticalSpacer8Small()
                // The whole doorbell section, including its trailing spacer, is composed only
                // while doorbellEnabled is true. It appears or disappears on the first
                // recomposition after the state reports a new value.
                if (readSettingsState(state).doorbellEnabled) {
                    SectionTitle(stringResource(2132020294))
                    listControlSwitchItem(
                        title = stringResource(2132020407),
                        description = stringResource(2132020406),
                        switchOn = readSettingsState(state).doorbellNotificationEnabled,
                        onSwitchChange = remember(model) {
                            DoorbellNotificationChangeHandler(model, state1, state)
                        }
                    )
                    // A null value hides this row entirely. A non-null value is both the
                    // visibility condition and the switch position.
                    val isAlexaLinked = readSettingsState(state).alexaNotificationEnabled
                    if (isAlexaLinked != null) {
                        listControlSwitchItem(
                            title = stringResource(2132020397),
                            description = stringResource(2132020396),
                            switchOn = isAlexaLinked,
                            onSwitchChange = remember(model) {
                                AlexaNotificationChangeHandler(model, state1, state)
                            }
                        )
                    }
                    // The same null rule applies here: null removes the row, and false still shows
                    // it switched off.
                    val isGoogleAssistantLinked = readSettingsState(state).googleAssistantNotificationEnabled
                    if (isGoogleAssistantLinked != null) {
                        listControlSwitchItem(
                            title = stringResource(2132020415),
                            description = stringResource(2132020414),
                            switchOn = isGoogleAssistantLinked,
                            onSwitchChange = remember(model) {
                                GoogleAssistantNotificationChangeHandler(model, state1, state)
                            }
                        )
                    }
                    verticalSpacer8Small()
                }
                SectionTitle(stringResource(2132021515))
                // When the flag is off, the section title above still shows, followed directly by
                // the reset row.
                if (AppFeaturesModel.isPandoraShortTermSettingEnabled()) {
                    // The click lambda is remembered with controller as its key, so it is rebuilt
                    // only if the NavController instance changes.
                    pelneTroListItemSimple(
                        title = stringResource(2132020459),
                        onClick = remember(controller) {
                            { navigateToShortTermSetting(controller) }
                        }
                    )
                }
                pelneTroListItemSimple(
                    title = stringResource(2132020446),
                    onClick = remember(controller) {
                        { navigateToResetKeypad(controller) }
                    }
                )
                verticalSpacer8Small()
                SectionTitle(stringResource(2132021442))
                // This row only displays a value and has no onClick. Its description is
                // versionMajor from the state, shown as is.
                pelneTroListItemSimple(
                    title = stringResource(2132021474),
                    description = readSettingsState(state).versionMajor
                )
                // The description comes from getFirmwareVersionText using state2 and the settings
                // state. Tapping starts the update flow through launcher, not launcher1.
                pelneTroListItemSimple(
                    title = stringResource(2132021452),
                    description = getFirmwareVersionText(state2, state),
                    onClick = remember(context, s, response, launcher, model) {
                        { launchSetupFlow(context, s, response, launcher, model, state) }
                    }
                )
                // The battery row is shown only for these battery text resources
                when (val batteryTextResId = getBatteryTextResId(context, state)) {
                    // Exactly four ids are accepted. Any other value from getBatteryTextResId
                    // skips both the spacer and the battery row.
                    2132019583,
                    2132019584,
                    2132019585,
                    2132019587 -> {
                        verticalSpacer8Small()
                        // The icon id is looked up separately from the text id, with a second read
                        // of the state. The row has no onClick.
                        pelneTroListItemSimple(
                            title = stringResource(2132021438),
                            description = stringResource(batteryTextResId),
                            iconResource = getBatteryIconResId(context, state),
                            backgroundColor = AppTheme.colors.onSurface33
                        )
                    }
                    else -> {}
                }
                // This row uses launcher1, so its result arrives separately from the update flow's
                // launcher.
                pelneTroListItemSimple(
                    title = stringResource(2132021460),
                    onClick = remember(context, response, launcher1) {
                        { launchDeviceSettings(context, response, launcher1) }
                    }
                )
                // Clicks go to a handler built from the view model alone, remembered per model
                // like the switch handlers.
                pelneTroListItemSimple(
                    title = stringResource(2132021513),
                    iconResource = AppIcon.SQUARE_ARROW_UP.resId,
                    onClick = remember(model) {
                        TroubleshootingClickHandler(model)
                    }
                )
                // A large trailing spacer closes the scrollable column after the last row.
                verticalSpacer96Large()
            }
        )
    }

    @Composable
    override fun invoke(it: PaddingValues) {
        // Delegates to SettingsContent with the padding Scaffold supplies.
        SettingsContent(it)
    }
}
