/*
 * Renders the hub-selection step as a Compose Scaffold with a title bar, a hub list above a
 * bottom-anchored dock holding a continue button, and a quit confirmation dialog. The class is
 * itself a composable lambda, so callers construct it and then invoke it. Quit state is a
 * MutableState shared with the caller, which this code both reads and clears. Continue stays
 * disabled until selectedHub is non-null.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.bennu.R
import com.bradalia.luna.windowactuators.model.setup.WASystemData
import unnamed.PelneTroButtonDock
import unnamed.QuitConfirmationAlertDialog
import unnamed.primaryButton

class ChooseHubScaffoldContent(
	private val showTitle: Boolean,
	private val showQuitDialog: MutableState<Boolean>,
	private val onBack: () -> Unit,
	private val listMode: Int,
	private val hubs: List<WASystemData>,
	private val selectedHub: WASystemData?,
	private val onHubSelected: (WASystemData) -> Unit,
	private val onContinue: () -> Unit,
): @Composable () -> Unit {
	@Composable
	override fun invoke() {
		Scaffold(
			topBar = { HubSetupTitleContent(showTitle, showQuitDialog, onBack, listMode)() },
			content = { paddingValues ->
				val modifier = Modifier.padding(paddingValues).fillMaxSize()
				
				ConstraintLayout(
					modifier = modifier
				) {
					// Both references come from one createRefs call, so the list can be
					// constrained against the dock's reference.
					val (hubsColumn, continueButton) = createRefs()
					
					// remember keyed on continueButton keeps the same constraint block across
					// recompositions while that reference is unchanged.
					LazyColumn(
						modifier = Modifier.constrainAs(hubsColumn, remember(continueButton) { ColumnConstraintBlock(continueButton) }),
						content = HubListBuilder(hubs, this, hubsColumn, selectedHub, onHubSelected, listMode)
					)
					
					PelneTroButtonDock(
						modifier = Modifier.constrainAs(continueButton) {
							// Pinned to the parent's bottom and both sides, so it spans the width
							// beneath the list.
							bottom.linkTo(parent.bottom)
							start.linkTo(parent.start)
							end.linkTo(parent.end)
						}
					) {
						primaryButton(
							text = stringResource(id = R.string.all_continue),
							enabled = selectedHub != null,
							onClick = onContinue
						)
					}
				}
				
				if (showQuitDialog.value) {
					// Remembered against the state, so the dialog gets the same lambda on each
					// recomposition.
					val onDismissQuitDialog = remember(showQuitDialog) {
						{
							showQuitDialog.value = false
						}
					}
					
					// Closes the dialog before calling onBack. Keying on onBack means a new
					// callback replaces the captured one.
					val onQuitDialogConfirm = remember(showQuitDialog, onBack) {
						{
							showQuitDialog.value = false
							onBack.invoke()
						}
					}
					
					QuitConfirmationAlertDialog.showDialog(
						type = QuitConfirmationAlertDialog.QuitType.QuitDeviceRegistration,
						onCancel = onDismissQuitDialog,
						onQuit = onQuitDialogConfirm
					)
				}
			}
		)
	}
}
