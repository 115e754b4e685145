/*
 * Renders the entry-code management screen: a list of lock-type options and a save button that
 * asks for confirmation before acting. ModuleEntryCodeManagementScreen observes the view model's
 * LiveData and picks a spinner or SuccessView from the OperationResult. SuccessView either hands
 * failure and save-complete states to the parent view model or lays out the paragraph, option list
 * and save button. Taps on a row go straight to onOptionSelected. SaveButton only opens a dialog,
 * and onEntryCodeMangerChangeInitiated runs only when the user proceeds in that dialog.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EnrollmentBaseViewModel
import com.bradalia.luna.ui.settings.enrollment.viewmodel.EntryCodeManagementOptionsViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult

/**
 * Shows one row per entry in typeList, in list order. The Divider here draws the top border, and
 * each row adds its own bottom divider, so every row ends up with a separator above and below it.
 */
@Composable
private fun EntryCodeManagementTypeList(
    modifier: Modifier,
    typeList: List<EntryCodeManagementType>,
    optionSelected: Action0<LockType>
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Divider(color = AppTheme.colors.separator)
        LazyColumn {
            items(typeList.size) { index ->
                val item = typeList[index]
                // This when is used as a value, so it must cover every LockType constant; adding a
                // constant will not compile until a label is chosen for it here.
                val resourceId = when (item.typeName) {
                    LockType.YALE -> stringResource(R.string.module_yale_enrollment_subTitle)
                    LockType.EXTERNALSYSTEM -> stringResource(R.string.modules_enrollment_module_label)
                }
                // Every row gets the same checked-radio drawable, but it is drawn only when
                // item.isActive is true, so the icon marks the active type.
                ItemListWithRightIcon(
                    resourceId,
                    R.drawable.ic_radio_checked_white,
                    item.isActive,
                    optionSelected,
                    item.typeName
                )
            }
        }
    }
}

/**
 * The whole row is clickable and reports its typeName, whether or not it is the active one. The
 * trailing Divider sits outside the Row, so in the lazy item it is stacked under the row.
 */
@Composable
private fun ItemListWithRightIcon(
    text: String,
    @DrawableRes resId: Int,
    showIcon: Boolean,
    optionSelected: Action0<LockType>,
    typeName: LockType
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                Color.White,
            )
            .clickable {
                optionSelected(typeName)
            },
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        ModuleEnrollmentText(
            text = text,
            modifier = Modifier
                .padding(AppTheme.spacing.normal)
        )
        if (showIcon) {
            Image(
                painter = painterResource(id = resId),
                contentDescription = null,
                modifier = Modifier.padding(AppTheme.spacing.normal)
            )
        }
    }
    Divider(color = AppTheme.colors.separator)
}

/**
 * Fills the available space and centres an indeterminate spinner, for use while the view model
 * reports progress.
 */
@Composable
private fun LoadingView(){
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ){
        CircularProgressIndicator()
    }
}

@Composable
fun ModuleEntryCodeManagementScreen(
    viewModel: EntryCodeManagementOptionsViewModel,
    parentViewModel: EnrollmentBaseViewModel,
    onOptionSelected: Action0<LockType>,
    onEntryCodeMangerChangeInitiated: () -> Unit
) {
    // observeAsState is called without an initial value, so viewState is null until the LiveData
    // first emits.
    val viewState by viewModel.uiStateObservable.observeAsState()

    when (viewState) {
        is OperationResult.Failure -> {
        }
        is OperationResult.Progress -> {
            LoadingView()
        }
        is OperationResult.Success -> {
            // A delegated property cannot be smart cast, so the Success check above needs this
            // explicit cast; value inside with is the Success payload.
            with(viewState as OperationResult.Success<EntryCodeManagementOptionsViewModel.UiState>) {
                SuccessView(value, parentViewModel, onOptionSelected, onEntryCodeMangerChangeInitiated)
            }
        }
        null -> {

        }
    }
}

/**
 * Both FailureFetchingOptions and SaveComplete draw nothing here and pass their
 * moduleConfigViewState to the parent view model. Only OptionFetched builds the layout.
 */
@Composable
fun SuccessView(
    viewState: EntryCodeManagementOptionsViewModel.UiState,
    parentViewModel: EnrollmentBaseViewModel,
    onOptionSelected: Action0<LockType>,
    onEntryCodeMangerChangeInitiated: () -> Unit
) {
    when (viewState) {
        is EntryCodeManagementOptionsViewModel.UiState.FailureFetchingOptions -> {
            parentViewModel.handleViewState(viewState.moduleConfigViewState)
        }
        is EntryCodeManagementOptionsViewModel.UiState.OptionFetched -> {
            val updatedModifier = Modifier.fillMaxSize()
            ConstraintLayout(
                updatedModifier
            ) {

                // Three constraint references: the paragraph at the top, the list below it, and
                // the button column at the bottom.
                val (text, list, button) = createRefs()

                Row(
                    modifier = Modifier.constrainAs(text) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ModuleEnrollmentParagraph(
                        text = stringResource(id = R.string.manage_entry_codes_paragraph),
                        modifier = Modifier.padding(horizontal = AppTheme.spacing.normal)
                    )
                }
                EntryCodeManagementTypeList(
                    modifier = Modifier.constrainAs(list) {
                        // Only the list's top is constrained, placing it directly under the
                        // paragraph.
                        top.linkTo(text.bottom)
                    },
                    typeList = viewState.entryCodeManagementTypes,
                    optionSelected = onOptionSelected
                )
                Column(
                    modifier = Modifier
                        .padding(AppTheme.spacing.contentPadding)
                        .constrainAs(button) {
                            // The button column is pinned to the parent's bottom edge, independent
                            // of the list's height.
                            bottom.linkTo(parent.bottom)
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // remember keeps the dialog flag across recompositions while this layout stays
                    // in composition. SaveButton reads the flag and writes it; the dialog is shown
                    // while it is true.
                    val visibilityState = remember { mutableStateOf(false) }

                    SaveButton(
                        viewState.saveEnabled,
                        visibilityState,
                        viewState.currentActive,
                        onEntryCodeMangerChangeInitiated
                    )
                }
            }
        }
        is EntryCodeManagementOptionsViewModel.UiState.SaveComplete -> {
            parentViewModel.handleViewState(viewState.moduleConfigViewState)
        }
    }
}

/**
 * Pressing the button only sets state to true. The real change callback fires from the dialog's
 * proceed button, so one tap never triggers it alone. When enabled is false, onClick is not
 * delivered and the dialog cannot open.
 */
@Composable
fun SaveButton(
    enabled: Boolean,
    state: MutableState<Boolean>,
    currentActive: LockType,
    onEntryCodeMangerChangeInitiated: () -> Unit
) {
    Button(onClick = {
        state.value = true
    },
        enabled = enabled,
        shape = RoundedCornerShape(AppTheme.spacing.cornerRadius),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color(0xFF262626),
            contentColor = Color(0xFFFFFFFF),
            disabledBackgroundColor = Color(0xFFC8C7C6),
            disabledContentColor = Color(0xFFFFFFFF)
        ),
        content = {
            ModuleEnrollmentButtonText(
                text = stringResource(id = R.string.save).uppercase(),
                modifier = Modifier
                    .padding(AppTheme.spacing.textPadding)
                    .fillMaxWidth()
            )
            val message = when (currentActive) {
                // The confirmation text depends on currentActive, the type that is active now, not
                // the row the user just tapped.
                LockType.YALE -> {
                    stringResource(id = R.string.enrollment_yale_manager_message)
                }
                LockType.EXTERNALSYSTEM -> {
                    stringResource(id = R.string.enrollment_module_manager_message)
                }
            }
            Column {
                // The dialog is composed inside the button's content and appears only while the
                // shared flag is true. For example, tap Save and the flag becomes true, so the
                // dialog shows. Cancel sets it to false. Proceed calls the callback first and then
                // sets it to false.
                if (state.value) {
                    PelneTroAlertDialog(
                        title = stringResource(id = R.string.text_are_you_sure),
                        text = message,
                        // Negative (cancel) = the left button, positive (proceed) = the right one.
                        leftButtonText = stringResource(id = R.string.cancel),
                        rightButtonText = stringResource(id = R.string.proceed),
                        onLeftClick = {
                            state.value = false
                        },
                        onRightClick = {
                            onEntryCodeMangerChangeInitiated()
                            state.value = false
                        },
                        // Dismissing without a choice keeps the dialog shown
                        onDismissRequest = {
                            state.value = true
                        }
                    )
                }
            }
        }
    )
}
