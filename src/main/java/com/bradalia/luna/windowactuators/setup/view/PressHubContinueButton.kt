package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import com.bradalia.bennu.R
import com.bradalia.luna.windowactuators.model.setup.HubSetupStep

import unnamed.PrimaryButton

/**
 * Continue button that moves the setup to the press-hub step.
 *
 * @param state   Page state to update.
 */
@Composable
fun PressHubContinueButton(state: MutableState<HubSetupStep>) {
	val cText = stringResource(R.string.all_continue)
	// Pressing sets the step to SETUP_PRESS_HUB unconditionally and reuses the shared all_continue
	// label.
	PrimaryButton(
		text = cText,
		onClick = { state.value = HubSetupStep.SETUP_PRESS_HUB })
}
