/*
 * Shows the entry code for a named lock, driven by the view model's UI state flow. The composable
 * collects that state, shows a loading indicator while the status is Loading, and otherwise shows
 * an instruction text naming the lock followed by the code. Failure statuses are passed to
 * onError, and the top bar's back arrow calls onNavigateBack.
 */
package com.bradalia.luna.ui.accessControl.displayEntryCode

import android.text.TextUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.fromHtml
import com.bradalia.luna.R
import com.bradalia.luna.ui.accessControl.displayEntryCode.AccessControlDisplayEntryCodeViewState.Status
import unnamed.AccessControlEntryCodeComponents
import unnamed.AppDimens
import unnamed.ErrorType
import unnamed.IconType
import unnamed.LoadingIndicator
import androidx.compose.material.Text
import unnamed.AppTopBar

@Composable
fun AccessControlDisplayEntryCodeScreen(
    viewModel: AccessControlDisplayEntryCodeViewModel,
    lockName: String,
    onError: (ErrorType) -> Unit,
    onNavigateBack: () -> Unit
) {
    // collectAsState recomposes the screen each time the view model emits a new state.
    val uiState by viewModel.uiState.collectAsState()
    val screenStatus = uiState.status

    // Report failures once per status change
    LaunchedEffect(screenStatus) {
        // Only a Failure status reaches the callback; every other status does nothing in this
        // effect.
        if (screenStatus is Status.Failure) {
            onError(screenStatus.type)
        }
    }
    Scaffold(
        topBar = {
            AppTopBar(
                title = stringResource(R.string.ac_display_entry_code_2_View),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = onNavigateBack
            )
        }
    ) { padding ->
        if (screenStatus == Status.Loading) {
            LoadingIndicator(stringResource(R.string.accessibility_loading))
        } else {
            // Every status other than Loading lands here, including Failure, so the text and code
            // area still render after an error has been reported.
            Column(
                modifier = Modifier.padding(padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The lock name is HTML-escaped before it goes into the resource string, which is
                // then parsed as HTML, so a name containing < or & shows literally instead of
                // being read as markup.
                Text(
                    modifier = Modifier.padding(
                        vertical = AppDimens.currentDimens().verticalPadding,
                        horizontal = AppDimens.currentDimens().horizontalPadding
                    ),
                    text = AnnotatedString.fromHtml(
                        stringResource(R.string.ac_display_entry_code_method_text, TextUtils.htmlEncode(lockName))
                    )
                )
                // A null code is shown as an empty string, so the component always receives text.
                AccessControlEntryCodeComponents.displayEntryCode(
                    entryCodeModifier = Modifier.padding(horizontal = AppDimens.currentDimens().horizontalPadding),
                    text = uiState.code.orEmpty()
                )
            }
        }
    }
}
