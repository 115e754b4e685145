/*
 * Builds the entry-code input screen by creating remembered state for the text, the blank flag,
 * the spinner, the activation time and the dialog flags, reading the allowed length range and
 * observing the view model's view state. All of these go to CreateEntryCodeInputContent inside
 * MainTheme and Surface, together with the navigation controller, a coroutine scope tied to the
 * composition and the callbacks, and it shares the same MutableState objects. The file also
 * supplies the package logger used by ViewStateEffect and a thin click-tracking helper.
 */
package com.bradalia.luna.ui.common.universal.setup.entryCode

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController

import com.bradalia.luna.ui.settings.accessManagement.entrycode.EntryCodeViewModel

import unnamed.LoggerProvider
import unnamed.MainTheme
import unnamed.ScreenViewTracker

/**
 * Internal so that other files here, such as ViewStateEffect, log under this same tag.
 */
internal val logger = LoggerProvider.getLogger("CreateEntryCodeInputScreen")

@Composable
fun CreateEntryCodeInputScreen(
    entryCode: String,
    navController: NavController = rememberNavController(),
    viewModel: EntryCodeViewModel = viewModel(),
    onBackInvoked: () -> Unit = {},
    onValueChange: (String) -> Unit = {}
) {
    val isAlertSpinnerVisible = remember { mutableStateOf( false) }
    val activationTimeMillis = remember { mutableStateOf(0L) }
    val entryCodeAlreadyUsedDialogVisible = remember { mutableStateOf( false) }
    val entryCodeAlreadyUsedDialogDismissed = remember { mutableStateOf(false) }
    // Seeded from entryCode only on first composition: remember has no key, so a later entryCode
    // argument resets neither the text nor the blank flag below.
    val textState = remember { mutableStateOf(entryCode) }
    val isEntryCodeBlank = remember { mutableStateOf(entryCode.isBlank()) }
    val entryCodeLengthRange = viewModel.entryCodeRange()
    // Holds null until the LiveData first emits, and ViewStateEffect treats that null as nothing
    // to do.
    val uiState = viewModel.viewState.observeAsState()
    val coroutineScope = rememberCoroutineScope()

    MainTheme {
        Surface {
            CreateEntryCodeInputContent(
                entryCodeAlreadyUsedDialogDismissed,
                uiState,
                navController,
                coroutineScope,
                onBackInvoked,
                viewModel,
                isEntryCodeBlank,
                textState,
                activationTimeMillis,
                isAlertSpinnerVisible,
                entryCodeAlreadyUsedDialogVisible,
                entryCodeLengthRange,
                onValueChange
            )
        }
    }
}

internal fun trackButtonClick(currentScreen: String, button: String) {
    ScreenViewTracker.trackNavigation(currentScreen, button)
}
