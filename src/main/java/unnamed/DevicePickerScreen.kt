/*
 * Renders a device picker screen in two loading stages. The view model's device picker result
 * decides between a loading spinner, error handling and the list content. The list then observes
 * the picker for the given key and shows its options under a section header. Tapping an option
 * pushes a Destination onto the view model's backStack before calling onItemClicked. The top bar
 * back arrow and the system back press both go through popNavigation, which pops that stack, so
 * each picked step is undone by one back press.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.model.devicePicker.DevicePickerOptionsModel
import com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker.OnboardNewDeviceViewModel
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Only the back arrow and system back pop the recorded step, while the close icon calls onExit
 * with the backStack untouched.
 */
@Composable
fun DevicePickerScreen(
    key: String,
    title: String,
    subtitle: String,
    onNavigateBack: () -> Unit,
    onExit: () -> Unit,
    onItemClicked: (DevicePickerOptionsModel) -> Unit,
    onboardNewDeviceViewModel: OnboardNewDeviceViewModel,
    errorHandler: Logger4?,
    navigateToErrorScreen: () -> Unit
) {
    // observeAsState yields null until the LiveData first emits, which lands in the else branch
    // and shows the spinner until a result arrives.
    val operationResult = onboardNewDeviceViewModel.getDevicePickerResult().observeAsState()
    MainTheme {
        Surface(
            modifier = Modifier.fillMaxWidth(),
        ) {

            Scaffold(
                topBar = {
                    AppTopBar(
                        title = title,
                        navIconRes = AppIcon.ARROW_LEFT.resId,
                        onNavClick = { popNavigation(onboardNewDeviceViewModel, onNavigateBack) },
                        actionIconRes = AppIcon.XMARK.resId,
                        onActionClick = onExit
                    )
                },
                content = { padding ->
                    when (val state = operationResult.value) {
                        is OperationResult.Success -> {
                            // The per-key picker is requested and observed only after the overall
                            // result has succeeded.
                            DeviceListContent(
                                onboardNewDeviceViewModel, key, padding, subtitle, onItemClicked, errorHandler,
                                navigateToErrorScreen
                            )
                        }
                        is OperationResult.Failure -> {
                            // Keyed on Unit, the effect runs once for as long as this branch stays
                            // composed, so recompositions do not log or navigate again.
                            LaunchedEffect(Unit) {
                                errorHandler?.f(
                                    "Error Fetching device Pickers Data due to " +
                                            state.error
                                )
                                navigateToErrorScreen()
                            }
                        }
                        else -> {
                            LoadingIndicator(padding)
                        }
                    }
                }
            )
            // Back presses are intercepted only while this screen is composed and are routed
            // through the same pop as the top bar arrow.
            BackHandler(onBack = { popNavigation(onboardNewDeviceViewModel, onNavigateBack) })
        }
    }

}

@Composable
private fun DeviceListContent(
    viewModel: OnboardNewDeviceViewModel,
    key: String,
    padding: PaddingValues,
    subtitle: String,
    onItemClicked: (DevicePickerOptionsModel) -> Unit,
    errorHandler: Logger4?,
    navigateToErrorScreen: () -> Unit
) {
    // The data for this key comes from a second LiveData that is also null until its first
    // emission.
    val operationResult = viewModel.getDevicePicker(key).observeAsState()
    when (val state = operationResult.value) {
        is Result.Success -> {
            val options = state.value.options
            LazyColumn(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxWidth()
            ) {
                item {
                    sectionHeader(title = subtitle)
                }
                // A null options list leaves only the section header in the column.
                options?.let {
                    items(it.size) { index ->
                        val item = it[index]
                        // Options without text are not drawn, but they still use an index, so a
                        // list of 3 with one text-less entry shows 2 rows.
                        if (item.text != null) {
                            pelneTroListItemWithIcon(
                                title = item.text,
                                onClick = {
                                    // Record the chosen step so back navigation can pop it again
                                    viewModel.backStack.add(
                                        OnboardNewDeviceViewModel.Destination(
                                            item.text,
                                            item.destination ?: "null"
                                        )
                                    )
                                    onItemClicked(item)
                                },
                            )
                        }
                    }
                }
            }
        }
        is Result.Failure -> {
            // Logged and navigated once, as the screen's own failure above.
            LaunchedEffect(Unit) {
                errorHandler?.f(
                    "Error Fetching device Picker Data due to " +
                            state.error
                )
                navigateToErrorScreen()
            }
        }
        // While the per-key data has not arrived, the content area stays blank with no spinner,
        // because the outer result already succeeded.
        null -> {
            // ignore
        }
    }
}

@Composable
private fun LoadingIndicator(padding: PaddingValues) {
    // The white full-size box fills the content area below the top bar and centres the spinner
    // within that padding.
    Box(
        modifier = Modifier
            .padding(padding)
            .fillMaxSize()
            .background(Color.White),
        contentAlignment = Alignment.Center
    ) {
        PelneTroProgressSpinner(text = stringResource(id = R.string.sr_loading))
    }
}

/**
 * The pop runs only on a non-empty stack, such as when nothing was picked yet, but onNavigateBack
 * runs in both cases, so one back press removes at most one recorded step.
 */
private fun popNavigation(viewModel: OnboardNewDeviceViewModel, onNavigateBack: () -> Unit) {
    if (!viewModel.backStack.empty()) {
        viewModel.backStack.pop()
    }
    onNavigateBack()
}
