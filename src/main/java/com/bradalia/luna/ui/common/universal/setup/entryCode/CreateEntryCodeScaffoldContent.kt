/*
 * Holds the state and callbacks of the entry-code creation screen and lays them out in a Material
 * Scaffold. The constructor takes the mutable states, view model, navigation controller and result
 * state, and Content places the back button in the top bar and forwards all of these to the input
 * content. showBackButton goes to both the top bar and the input content, so both receive the same
 * state object.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavController
import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import unnamed.CoroutineContextHolder

/**
 * The mutable states come from the caller and are held by reference, so the caller sees any change
 * the child composables make to them.
 */
class CreateEntryCodeScaffoldContent(
    private val showBackButton: MutableState<Boolean>,
    private val resultState: State<OperationResult<EntryCodeViewModel.EntryCodeEvent>>,
    private val navController: NavController,
    private val coroutineContextHolder: CoroutineContextHolder,
    private val onDone: () -> Unit,
    private val viewModel: EntryCodeViewModel,
    private val showErrorDialog: MutableState<Boolean>,
    private val entryCode: MutableState<String>,
    private val timestamp: MutableState<Long>,
    private val isCodeVisible: MutableState<Boolean>,
    private val isConfirmEnabled: MutableState<Boolean>,
    private val codeLengthRange: IntRange,
    private val onCodeChanged: (String) -> Unit,
) {

    /**
     * Wraps the entry code input content in a [Scaffold] with a top bar.
     */
    @Composable
    fun Content() {
        // Scaffold supplies paddingValues sized for the top bar; passing them on lets the input
        // content offset itself below the back button.
        Scaffold(
            topBar = {
                CreateEntryCodeBackButton(showBackButton = showBackButton)
            },
            content = { paddingValues ->
                CreateEntryCodeInputContent(
                    paddingValues = paddingValues,
                    resultState = resultState,
                    navController = navController,
                    coroutineContextHolder = coroutineContextHolder,
                    onDone = onDone,
                    viewModel = viewModel,
                    showErrorDialog = showErrorDialog,
                    entryCode = entryCode,
                    timestamp = timestamp,
                    isCodeVisible = isCodeVisible,
                    isConfirmEnabled = isConfirmEnabled,
                    codeLengthRange = codeLengthRange,
                    onCodeChanged = onCodeChanged,
                    showBackButton = showBackButton
                )
            }
        )
    }
}
