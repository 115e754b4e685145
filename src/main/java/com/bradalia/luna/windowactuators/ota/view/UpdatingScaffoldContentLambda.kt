/*
 * Draws the updating screen as a reusable composable lambda: a Scaffold with the shared top bar,
 * whose content area holds the updating description built from the text, count and click handler
 * fixed when the instance is created.
 */
package com.bradalia.luna.windowactuators.ota.view

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import unnamed.WaOtaScreenSingletons

internal class UpdatingScaffoldContentLambda(
    private val text: String,
    private val count: Int,
    private val onClick: () -> Unit,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Padding comes before fillMaxSize, so the layout fills only the space inside the
        // scaffold's padding and stays clear of the top bar.
        Scaffold(topBar = WaOtaScreenSingletons.topBar()) { contentPadding: PaddingValues ->
            ConstraintLayout(
                modifier = Modifier
                    .padding(contentPadding)
                    .fillMaxSize()
            ) {
                // The "UpdatingDescription" test tag lets UI tests find this layout; onClick is
                // passed on unchanged.
                UpdatingDescriptionLayout(
                    testTag = "UpdatingDescription",
                    text = text,
                    count = count,
                    updateOnClick = onClick
                )
            }
        }
    }
}
