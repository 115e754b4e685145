package com.bradalia.luna.ui.setup.setupSteps

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.bradalia.luna.ui.common.universal.setup.entryCode.CreateEntryCodeInputScreen

/**
 * The code input. The typed code is kept in setupInProgressTag, so it survives recreation and the
 * success step shows the code that was saved. The input screen itself navigates on the save
 * result (success route, or one of the error routes).
 */
internal class EntryCodeSetupInputRoute(
    private val activity: EntryCodeSetupActivity,
    private val navController: NavHostController,
    private val setupInProgressTag: MutableState<String>
) {

    @Composable
    fun composeEntryCodeSetupInput(scope: AnimatedVisibilityScope) {
        activity.ComposeTrackEntryCodeComposableView("entry_code_input")
        CreateEntryCodeInputScreen(
            entryCode = setupInProgressTag.value,
            navController = navController,
            viewModel = activity.entryCodeViewModel,
            onBackInvoked = { navController.popBackStack() },
            onValueChange = { setupInProgressTag.value = it }
        )
    }
}
