package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController

import com.bradalia.luna.model.deviceResourceModel.ModuleRegisterInstructionsInfo
import com.bradalia.luna.windowactuators.model.setup.HubSetupStep

import unnamed.AppIcon
import unnamed.TopBar

/**
 * Top bar for the current setup step.
 *
 * @param flagState    Set to true when the close icon is pressed.
 * @param stepState    State tracking current step
 * @param navController  Used when navigating back.
 */
@Composable
fun StepContent(
	flagState: MutableState<Boolean>,
	stepState: MutableState<HubSetupStep>,
	info1: MutableState<ModuleRegisterInstructionsInfo>,
	info2: MutableState<ModuleRegisterInstructionsInfo>,
	info3: MutableState<ModuleRegisterInstructionsInfo>,
	info4: MutableState<ModuleRegisterInstructionsInfo>,
	navController: NavController,
) {
	// stepTitle may return null; the empty string keeps TopBar's title non-null.
	val cText = stepTitle(stepState, info1, info2, info3, info4) ?: ""
	val contentIcon = stepIcon(stepState)
	// The XMARK navigation icon runs navigateBack, while actionFirst only sets flagState to true
	// and never resets it.
	TopBar(
		cText,
		contentIcon,
		navigationIcon = AppIcon.XMARK.resId,
		actionFirst = { flagState.value = true },
		navigationAction = { navigateBack(navController, stepState) }) // Top Bar
}
