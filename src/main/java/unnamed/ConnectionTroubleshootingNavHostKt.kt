/*
 * Runs a step-by-step connection troubleshooting flow on Compose Navigation, with one destination
 * per SetupRoute. The view model's state is collected into a Compose State, and that State object,
 * not its value, is passed into the graph builder. Each screen composition and each click
 * therefore reads the current TroubleshootingUiState. That state sets the start destination, the
 * step counter, the button label, and where forward and back lead. navigateNext asks getNextStep
 * for the following route and runs the completion callback when there is none, while handleBack
 * leaves the flow from the first step and pops the back stack otherwise. Choosing a connection
 * type updates the view model before the first forward move, so that move is computed from the
 * updated state.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextDecoration
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.R
import com.bradalia.luna.ui.troubleshooting.ConnectionTroubleshootingViewModel

/**
 * Keeps no state of its own apart from the remembered graph builder. onClose goes to every screen,
 * onNavigateBack is used only from the first step, and onTroubleshootingComplete runs when the
 * last step moves forward.
 */
@Composable
internal fun ConnectionTroubleshootingNavHost(
  viewModel: ConnectionTroubleshootingViewModel,
  navController: NavHostController = rememberNavController(),
  onNavigateBack: () -> Unit,
  onClose: () -> Unit,
  onTroubleshootingComplete: () -> Unit,
) {
  // collectAsState returns one remembered State whose value follows the view model's flow, and the
  // graph captures that object rather than a snapshot of it.
  val state = viewModel.getState().collectAsState()

  // Remembering the builder keeps the same lambda across recompositions unless a key changes.
  // Because `state` stays the same State instance, new values reach the screens through
  // state.value reads instead of through a graph rebuild.
  val navGraphBuilder: NavGraphBuilder.() -> Unit =
    remember(navController, onClose, viewModel, state, onTroubleshootingComplete, onNavigateBack) {
      buildNavGraph(
        navController,
        onClose,
        viewModel,
        state,
        onTroubleshootingComplete,
        onNavigateBack,
      )
    }

  // startDestination is read from the current state on each recomposition. firstStep is also the
  // step from which handleBack leaves the flow, so the start screen and the exit point agree.
  EdgeToEdgeNavHost(
    navController = navController,
    startDestination = state.value.firstStep.route,
    modifier = Modifier.fillMaxSize().background(AppTheme.colors.background),
    builder = navGraphBuilder,
  )
}

/**
 * Single place where the graph reads the State. Called inside a composable, it subscribes that
 * composable to state changes; called inside a click handler, it reads the value at the moment of
 * the click.
 */
private fun currentState(state: State<TroubleshootingUiState>) = state.value

/**
 * Returns the graph builder instead of running it, so the caller can remember it. Every
 * destination shares the same callbacks and State, and the OptionsScreen destinations differ only
 * in route and string resources.
 */
private fun buildNavGraph(
  controller: NavHostController,
  onClose: () -> Unit,
  model: ConnectionTroubleshootingViewModel,
  state: State<TroubleshootingUiState>,
  onTroubleshootingComplete: () -> Unit,
  onNavigateBack: () -> Unit,
): NavGraphBuilder.() -> Unit {
  // All routes are registered up front whatever the connection type. Which ones are visited, and
  // in what order, comes only from the state's step list through getNextStep.
  return {
    // The type picker shows no step counter, and its back action pops the back stack directly
    // rather than going through handleBack.
    addComposable(SetupRoute.SelectConnectionType.route) {
      // After updateConnectionType, the next step is computed from a new mutableStateOf wrapping
      // model.getState().value, read at click time. The collected `state` is not used here because
      // its value changes only when its collector delivers the update.
      SelectTroubleshootConnectionTypeScreen(
        onNavigateBack = { controller.popBackStack() },
        onClose = onClose,
        onConnectionTypeSelected = { selectedConnectionType: ConnectionType ->
          model.updateConnectionType(connectionType = selectedConnectionType)
          navigateNext(
            onTroubleshootingComplete,
            controller,
            mutableStateOf(model.getState().value),
            SetupRoute.SelectConnectionType,
          )
        },
      )
    }
    // Calls AnnotatedString.fromHtml directly, which matches what formattedStringRes does. It
    // shows subsections 1 and 3 of its resource group.
    addComposable(SetupRoute.CheckLockPower.route) {
      // The step counter is passed positionally as the second argument, between title and
      // subTitle.
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.CheckLockPower),
        subTitle = stringResource(R.string.th_checkoption_subtitle),
        textList =
          listOf(
            StyledText.Regular(
              text =
                AnnotatedString.fromHtml(
                  htmlString = stringResource(R.string.th_checkoption_csection_subsection_1)
                )
            ),
            StyledText.Regular(
              text =
                AnnotatedString.fromHtml(
                  htmlString = stringResource(R.string.th_checkoption_csection_subsection_3)
                )
            ),
          ),
        actionButtonText = actionButtonText(state, SetupRoute.CheckLockPower),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.CheckLockPower,
          )
        },
        onBack = { handleBack(onNavigateBack, controller, state, SetupRoute.CheckLockPower) },
        onClose = onClose,
      )
    }
    // Wires its button to navigateNext and its back action to handleBack with its own route, as
    // each OptionsScreen destination does. That route has to be the one it is registered under, or
    // the next-step, first-step and last-step lookups compare against the wrong step.
    addComposable(SetupRoute.CheckKeypadLockPower.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.CheckKeypadLockPower),
        subTitle = stringResource(R.string.th_checkoption_subtitle),
        textList =
          listOf(
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkoption_bsection_subsection_1)
            ),
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkoption_bsection_subsection_2)
            ),
          ),
        actionButtonText = actionButtonText(state, SetupRoute.CheckKeypadLockPower),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.CheckKeypadLockPower,
          )
        },
        onBack = {
          handleBack(onNavigateBack, controller, state, SetupRoute.CheckKeypadLockPower)
        },
        onClose = onClose,
      )
    }
    // Uses the second check-option subtitle, unlike the two power checks above, and shows three
    // paragraphs.
    addComposable(SetupRoute.CheckPhoneReadyToConnect.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.CheckPhoneReadyToConnect),
        subTitle = stringResource(R.string.th_checkoption_subtitle_2),
        textList =
          listOf(
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkoption_dsection_subsection_1)
            ),
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkoption_dsection_subsection_2)
            ),
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkoption_dsection_subsection_3)
            ),
          ),
        actionButtonText = actionButtonText(state, SetupRoute.CheckPhoneReadyToConnect),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.CheckPhoneReadyToConnect,
          )
        },
        onBack = {
          handleBack(
            onNavigateBack,
            controller,
            state,
            SetupRoute.CheckPhoneReadyToConnect,
          )
        },
        onClose = onClose,
      )
    }
    // This step and the three device-specific restart steps below share
    // th_restartyourdevices_title as their subtitle and differ only in their body strings.
    addComposable(SetupRoute.RestartYourDevices.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.RestartYourDevices),
        subTitle = stringResource(R.string.th_restartyourdevices_title),
        textList =
          listOf(
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_jsection_subsection_1
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_jsection_subsection_2
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_jsection_subsection_3
                )
            ),
          ),
        actionButtonText = actionButtonText(state, SetupRoute.RestartYourDevices),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.RestartYourDevices,
          )
        },
        onBack = {
          handleBack(onNavigateBack, controller, state, SetupRoute.RestartYourDevices)
        },
        onClose = onClose,
      )
    }
    addComposable(SetupRoute.CheckWifiWorking.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.CheckWifiWorking),
        subTitle = stringResource(R.string.th_checkwifiworking_title),
        textList =
          listOf(
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkwifiworking_dsection_subsection_1)
            ),
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkwifiworking_dsection_subsection_2)
            ),
          ),
        actionButtonText = actionButtonText(state, SetupRoute.CheckWifiWorking),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.CheckWifiWorking,
          )
        },
        onBack = {
          handleBack(onNavigateBack, controller, state, SetupRoute.CheckWifiWorking)
        },
        onClose = onClose,
      )
    }
    // The third paragraph is wrapped as StyledText.Emphasized, while the other four are Regular.
    addComposable(SetupRoute.CheckWifiBridge.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.CheckWifiBridge),
        subTitle = stringResource(R.string.th_checkwifibridge_subtitle),
        textList =
          listOf(
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkwifibridge_msection_subsection_1)
            ),
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkwifibridge_msection_subsection_2)
            ),
            StyledText.Emphasized(
              text = formattedStringRes(R.string.th_checkwifibridge_msection_subsection_3)
            ),
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkwifibridge_msection_subsection_4)
            ),
            StyledText.Regular(
              text = formattedStringRes(R.string.th_checkwifibridge_msection_subsection_5)
            ),
          ),
        actionButtonText = actionButtonText(state, SetupRoute.CheckWifiBridge),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.CheckWifiBridge,
          )
        },
        onBack = {
          handleBack(onNavigateBack, controller, state, SetupRoute.CheckWifiBridge)
        },
        onClose = onClose,
      )
    }
    addComposable(SetupRoute.BridgeCheckRouterSetup.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.BridgeCheckRouterSetup),
        subTitle = stringResource(R.string.th_bridgecheckroutersetup_title),
        textList =
          listOf(
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_bridgecheckroutersetup_msection_subsection_1
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_bridgecheckroutersetup_msection_subsection_2
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_bridgecheckroutersetup_msection_subsection_3
                )
            ),
          ),
        actionButtonText = actionButtonText(state, SetupRoute.BridgeCheckRouterSetup),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.BridgeCheckRouterSetup,
          )
        },
        onBack = {
          handleBack(onNavigateBack, controller, state, SetupRoute.BridgeCheckRouterSetup)
        },
        onClose = onClose,
      )
    }
    // Reuses the bridge router-setup subtitle but takes its body from the csection strings instead
    // of the msection ones.
    addComposable(SetupRoute.BuiltInOrModuleWifiCheckRouterSetup.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.BuiltInOrModuleWifiCheckRouterSetup),
        subTitle = stringResource(R.string.th_bridgecheckroutersetup_title),
        textList =
          listOf(
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_bridgecheckroutersetup_csection_subsection_1
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_bridgecheckroutersetup_csection_subsection_2
                )
            ),
          ),
        actionButtonText = actionButtonText(
          state,
          SetupRoute.BuiltInOrModuleWifiCheckRouterSetup,
        ),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.BuiltInOrModuleWifiCheckRouterSetup,
          )
        },
        onBack = {
          handleBack(
            onNavigateBack,
            controller,
            state,
            SetupRoute.BuiltInOrModuleWifiCheckRouterSetup,
          )
        },
        onClose = onClose,
      )
    }
    // The last item is StyledText.Linked, built by handledHyperlinksAnnotatedString, so links in
    // that resource's HTML open through the UriHandler. The other items have no link listener
    // attached here.
    addComposable(SetupRoute.BridgeRestartYourDevices.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.BridgeRestartYourDevices),
        subTitle = stringResource(R.string.th_restartyourdevices_title),
        textList =
          listOf(
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_msection_subsection_0
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_msection_subsection_1
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_msection_subsection_2
                )
            ),
            StyledText.Emphasized(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_msection_subsection_3
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_msection_subsection_4
                )
            ),
            StyledText.Linked(
              text =
                handledHyperlinksAnnotatedString(
                  stringResource(R.string.th_restartyourdevices_msection_subsection_5)
                )
            ),
          ),
        actionButtonText = actionButtonText(state, SetupRoute.BridgeRestartYourDevices),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.BridgeRestartYourDevices,
          )
        },
        onBack = {
          handleBack(onNavigateBack, controller, state, SetupRoute.BridgeRestartYourDevices)
        },
        onClose = onClose,
      )
    }
    // Has four paragraphs, with emphasis on the third.
    addComposable(SetupRoute.WifiModuleRestartYourDevices.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.WifiModuleRestartYourDevices),
        subTitle = stringResource(R.string.th_restartyourdevices_title),
        textList =
          listOf(
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_tsection_subsection_0
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_tsection_subsection_1
                )
            ),
            StyledText.Emphasized(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_tsection_subsection_2
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_tsection_subsection_3
                )
            ),
          ),
        actionButtonText =
          actionButtonText(state, SetupRoute.WifiModuleRestartYourDevices),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.WifiModuleRestartYourDevices,
          )
        },
        onBack = {
          handleBack(
            onNavigateBack,
            controller,
            state,
            SetupRoute.WifiModuleRestartYourDevices,
          )
        },
        onClose = onClose,
      )
    }
    // Has three Regular paragraphs from the csection group. As on every step, its button reads
    // complete only when this route is last in the current step list.
    addComposable(SetupRoute.BuiltInWifiRestartYourDevices.route) {
      OptionsScreen(
        title = stringResource(R.string.th_troubleshoot_title),
        stepCount(state, SetupRoute.BuiltInWifiRestartYourDevices),
        subTitle = stringResource(R.string.th_restartyourdevices_title),
        textList =
          listOf(
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_csection_subsection_1
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_csection_subsection_2
                )
            ),
            StyledText.Regular(
              text =
                formattedStringRes(
                  R.string.th_restartyourdevices_csection_subsection_3
                )
            ),
          ),
        actionButtonText =
          actionButtonText(state, SetupRoute.BuiltInWifiRestartYourDevices),
        onActionButtonClickListener = {
          navigateNext(
            onTroubleshootingComplete,
            controller,
            state,
            SetupRoute.BuiltInWifiRestartYourDevices,
          )
        },
        onBack = {
          handleBack(
            onNavigateBack,
            controller,
            state,
            SetupRoute.BuiltInWifiRestartYourDevices,
          )
        },
        onClose = onClose,
      )
    }
  }
}

/**
 * Fills th_step_of_count with the step's position and the number of numbered steps. For example,
 * if getStepNumber returns 3 and numberedStepCount is 6, the resource receives 3 and 6 as its
 * format arguments. Reading state.value here makes the counter recompose when the steps change.
 */
@Composable
private fun stepCount(
  state: State<TroubleshootingUiState>,
  step: SetupRoute,
) = stringResource(
  R.string.th_step_of_count,
  currentState(state).getStepNumber(step),
  currentState(state).numberedStepCount,
)

/**
 * The when branch is not a constant, so the step is compared with steps.last() by equality. With
 * steps [CheckLockPower, CheckWifiWorking], CheckWifiWorking gets th_complete and CheckLockPower
 * gets _continue.
 */
@Composable
private fun actionButtonText(
  state: State<TroubleshootingUiState>,
  step: SetupRoute,
): String =
  when (step) {
    // last() throws NoSuchElementException on an empty list, so the state must hold at least one
    // step whenever a screen composes.
    currentState(state).steps.last() -> stringResource(id = R.string.th_complete)
    else -> stringResource(id = R.string._continue)
  }

/**
 * Reached from every forward button and from the type picker. Each call passes
 * onTroubleshootingComplete as the parameter named onClose, so moving past the last step runs the
 * completion callback, not the screens' close action.
 */
private fun navigateNext(
  onClose: () -> Unit,
  controller: NavHostController,
  state: State<TroubleshootingUiState>,
  step: SetupRoute,
) {
  // Read at click time, so the answer reflects the step list as it is then. controller.navigate
  // returns Unit and never null, so the elvis branch runs only when getNextStep returns null.
  val nextStep = currentState(state).getNextStep(step)

  // onClose() is called when `nextStep == null`
  return nextStep?.let { controller.navigate(it.route) } ?: onClose()
}

/**
 * Parses the resource as HTML so its tags become spans. Calling stringResource limits this helper
 * to composable scope.
 */
@Composable
private fun formattedStringRes(id: Int): AnnotatedString =
  AnnotatedString.fromHtml(htmlString = stringResource(id = id))

/**
 * Decides by equality with firstStep. On the first step, which is also the start destination, the
 * caller's onBack leaves the flow; on any later step, popBackStack returns to the destination that
 * navigateNext pushed.
 */
private fun handleBack(
  onBack: () -> Unit,
  controller: NavHostController,
  state: State<TroubleshootingUiState>,
  step: SetupRoute,
) =
  when (step) {
    currentState(state).firstStep -> onBack()
    else -> controller.popBackStack()
  }

/**
 * Builds the linked text from HTML, with links underlined and semibold and a listener that opens
 * each URL link through the composition's UriHandler.
 */
@Composable
private fun handledHyperlinksAnnotatedString(text: String): AnnotatedString {
  // Read from the composition, which is why this function is @Composable, and captured by the
  // listener below.
  val uriHandler = LocalUriHandler.current

  // Giving fromHtml a LinkInteractionListener replaces the default link handling, so openLink
  // alone decides what a tap on a link does.
  val linkInteractionListener = LinkInteractionListener { linkAnnotation: LinkAnnotation ->
    openLink(uriHandler, linkAnnotation)
  }

  val linkStyle = SpanStyle(textDecoration = TextDecoration.Underline, fontWeight = FontWeight.SemiBold)
  // Only the normal link style is set; the focused, hovered and pressed styles of TextLinkStyles
  // are left unset.
  val linkStyles = TextLinkStyles(style = linkStyle)
  return AnnotatedString.fromHtml(
    htmlString = text,
    linkStyles = linkStyles,
    linkInteractionListener = linkInteractionListener,
  )
}

/**
 * Acts only on LinkAnnotation.Url. A LinkAnnotation.Clickable reaching here does nothing, because
 * the when has no else branch.
 */
private fun openLink(uriHandler: UriHandler, linkAnnotation: LinkAnnotation) {
  when (linkAnnotation) {
    is LinkAnnotation.Url -> {
      // The URL string from the HTML anchor is passed to the handler unchanged.
      uriHandler.openUri(linkAnnotation.url)
    }
  }
}
