/*
 * Shows a screen for giving an alarm-code-only user access to an alarm hub: an avatar, the user's
 * name, three tappable rows for alarm code, access schedule and protected areas, and a Save
 * button. Labels come from values read from ManageEntryCodeViewModel and
 * ChooseSecurityAreaViewModel while composing. Save passes the chosen hub, code, user, area and
 * rule to AlarmCodeAccessViewModel.addUnverifiedUserToAlarm. The outcome comes back through the
 * add-user flow, which turns it into onContinue or onError and hides the progress spinner.
 */
package unnamed

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

import com.bradalia.luna.alarms.devices.ChooseSecurityAreaViewModel
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.model.schedule.Rule
import com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser.AlarmCodeAccessViewModel
import com.bradalia.luna.utils.viewmodel.OperationResult
import com.bradalia.luna.viewmodel.ManageEntryCodeViewModel

@Composable
fun AlarmOnlyUserAccessManagementScreen(
    alarmCodeViewModel: AlarmCodeAccessViewModel,
    entryCodeViewModel: ManageEntryCodeViewModel,
    securityAreaViewModel: ChooseSecurityAreaViewModel,
    onContinue: () -> Unit,
    onError: () -> Unit,
    onChangeAlarmCode: () -> Unit,
    onChangeAccessSchedule: () -> Unit,
    onChangeSecurityAreasAccess: () -> Unit,
) {
    BackHandler {
        // No-op to lock the back navigation while in this view
    }
    // Controls the modal spinner. Save sets it true only when a hub, an alarm code and a user are
    // all present, the same checks saveAlarmCodeAccess makes before calling the view model. A tap
    // with any of them missing leaves it false and sends nothing. Only a Success or Failure result
    // clears it.
    var alarmCodeAccessSubmitting by remember {
        mutableStateOf(false)
    }

    // These branches run in an effect keyed on the flow's value, so onContinue or onError fires
    // once for each new Success or Failure.
    val addUserResult = alarmCodeViewModel.getAddUserFlow().collectAsState().value
    LaunchedEffect(addUserResult) {
        // Progress leaves the spinner flag unchanged, so the modal stays up until a final result
        // arrives.
        when (addUserResult) {
            is OperationResult.Progress -> {
            }

            is OperationResult.Success -> {
                onContinue()
                alarmCodeAccessSubmitting = false
            }

            is OperationResult.Failure -> {
                onError()
                alarmCodeAccessSubmitting = false
            }
        }
    }

    MainTheme {
        Scaffold(
            topBar = { }
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .padding(it)
                    .fillMaxHeight()
            ) {
                // Four references anchor the avatar, name, option list and button dock inside the
                // ConstraintLayout.
                val (userAvatar, userName, detailOptions, screenButtons) = createRefs()
                val spacing = AppTheme.dimensions.verticalMargin

                LargeAvatar(
                    Modifier
                        .constrainAs(userAvatar) {
                            // Linking both start and end to the parent centres the avatar
                            // horizontally, and the top link puts one vertical margin above it.
                            top.linkTo(parent.top, spacing)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    null,
                    ""
                )
                // Shows the user's full name under the avatar. With no user loaded it shows an
                // empty string.
                TextLabel.headerMediumText(
                    modifier = Modifier
                        .padding(
                            vertical = AppTheme.dimensions.textPadding
                        )
                        .constrainAs(userName) {
                            top.linkTo(userAvatar.bottom, spacing)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                    text = entryCodeViewModel.getUserLiveData().value?.fullName() ?: ""
                )

                // The option list is constrained only at its top, to the bottom of the name.
                Column(
                    modifier = Modifier
                        .constrainAs(detailOptions) {
                            top.linkTo(userName.bottom)
                        },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {

                    sectionHeader(
                        title = stringResource(id = R.string.accessTypePlural),
                    )
                    // This subtitle is the same fixed prompt whether or not an alarm code is
                    // already set.
                    pelneTroListItemWithIcon(
                        title = stringResource(id = R.string.alarmCode),
                        subtitle = stringResource(id = R.string.tapToSet),
                        onClick = onChangeAlarmCode
                    )
                    // The rule is the second element of the hub-rule pair. When the pair or its
                    // rule is missing, the null branch shows the same text as ALWAYS. Covering
                    // every Rule.Type plus null makes this when exhaustive.
                    val scheduleText =
                        when (entryCodeViewModel.getAlarmHubRuleLiveData().value?.second?.type) {
                            Rule.Type.ALWAYS -> {
                                stringResource(id = R.string.alwaysAlwaysSchedule)
                            }

                            Rule.Type.RECURRING -> {
                                stringResource(id = R.string.alwaysRecurringSchedule)
                            }

                            Rule.Type.TEMPORARY -> {
                                stringResource(id = R.string.temporarySchedule)
                            }

                            null -> {
                                stringResource(id = R.string.alwaysAlwaysSchedule)
                            }
                        }
                    pelneTroListItemWithIcon(
                        title = stringResource(id = R.string.accessSchedule),
                        subtitle = scheduleText,
                        onClick = onChangeAccessSchedule
                    )

                    // With an area selected its name is shown, or an empty string if that name is
                    // null. With no area selected the prompt to enter an area name is shown.
                    val scheduleValue = if (securityAreaViewModel.selectedArea != null)
                        securityAreaViewModel.selectedArea?.name ?: "" else stringResource(
                        id = R.string.enterAreaNameHere
                    )
                    pelneTroListItemWithIcon(
                        title = stringResource(id = R.string.accessProtectedAreas),
                        subtitle = scheduleValue,
                        onClick = onChangeSecurityAreasAccess
                    )
                }

                // The dock is pinned to the bottom of the layout, below the option list.
                PelneTroButtonDock(
                    modifier = Modifier
                        .constrainAs(screenButtons) {
                            bottom.linkTo(parent.bottom)
                        },
                    buttons = {
                        primaryButton(
                            text = stringResource(id = R.string.save),
                            onClick = {
                                alarmCodeAccessSubmitting =
                                    entryCodeViewModel.selectedDevice != null &&
                                        entryCodeViewModel.getAlarmCodePair()?.second != null &&
                                        entryCodeViewModel.getUserLiveData().value != null
                                saveAlarmCodeAccess(
                                    entryCodeViewModel,
                                    securityAreaViewModel,
                                    alarmCodeViewModel
                                )
                            }
                        )
                    }
                )
            }
        }

        // Drawn after the Scaffold inside MainTheme, so the spinner modal appears over the whole
        // screen while a save is pending.
        if (alarmCodeAccessSubmitting) {
            PelneTroProgressSpinnerModal()
        }
    }
}

/**
 * Sends nothing when no hub is selected, the alarm-code pair or its second element is missing, or
 * no user is loaded. The selected area and the hub rule may be null and are passed through
 * unchanged.
 */
private fun saveAlarmCodeAccess(
    entryCodeViewModel: ManageEntryCodeViewModel,
    chooseSecurityAreaViewModel: ChooseSecurityAreaViewModel,
    alarmCodeAccessViewModel: AlarmCodeAccessViewModel
) {
    entryCodeViewModel.selectedDevice?.let { hub ->

        entryCodeViewModel.getAlarmCodePair()?.second?.let { alarmCode ->
            val userToSet = entryCodeViewModel.getUserLiveData().value

            // Because let is inline, this return leaves saveAlarmCodeAccess itself, not only the
            // lambda.
            if (userToSet == null) {
                return
            }

            val validSecurityArea = chooseSecurityAreaViewModel.selectedArea
            // This call produces the result that the add-user flow later delivers to the screen's
            // effect.
            alarmCodeAccessViewModel.addUnverifiedUserToAlarm(
                validSecurityArea,
                entryCodeViewModel.getAlarmHubRuleLiveData().value?.second,
                hub as AlarmHub,
                userToSet,
                alarmCode
            )
        }
    }
}
