/*
 * Shows a Compose error screen with a fixed title, an OK button and the message given by resource
 * id. The back arrow and the OK button each pop one entry off the back stack of the NavController
 * found from the given ComposeView. Content must be called from within a composition.
 */
package com.bradalia.luna.ui.common

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.navigation.findNavController
import com.bradalia.luna.R
import unnamed.ErrorScreen

class ErrorFragmentContent(
    @StringRes private val messageResId: Int,
    private val composeView: ComposeView,
) {

    @Composable
    fun Content() {
        ErrorScreen(
            title = stringResource(R.string.oops),
            message = stringResource(messageResId),
            showBackNav = true,
            showCloseAction = false,
            showSecondary = false,
            primaryText = stringResource(R.string.button_ok),
            onBack = {
                popBackStack(composeView)
            },
            onPrimary = {
                dismissError(composeView)
            }
        )
    }

    companion object {
        /**
         * findNavController throws IllegalStateException when neither the view nor any of its
         * parents has a NavController set.
         */
        private fun popBackStack(view: ComposeView) {
            view.findNavController().popBackStack()
        }

        private fun dismissError(view: ComposeView) {
            view.findNavController().popBackStack()
        }
    }
}
