/*
 * Shows the invitee's name, an editable alarm code field and a continue button, with a modal
 * spinner while no code is available. The text starts from alarmCode and is replaced by the
 * returned credential on success or by a locally generated code on failure. The same text and
 * enable states go to AlarmCodeFieldContent, whose button passes the current text to onContinue.
 */
package com.bradalia.luna.ui.settings.accessManagement.alarmCodeOnlyUser

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.R
import com.bradalia.luna.utils.viewmodel.OperationResult
import java.security.SecureRandom
import unnamed.IconType
import unnamed.MainTheme
import unnamed.RandomCredentialResponse
import unnamed.PelneTroProgressSpinnerModal
import unnamed.AppTopBar

@Composable
fun CreateAlarmCodeScreen(
    alarmCode: String,
    inviteeName: String,
    viewState: OperationResult<RandomCredentialResponse>,
    onNavigateBack: () -> Unit,
    onContinue: (String) -> Unit,
) {
    // Sends system back presses to the same callback as the top bar arrow.
    BackHandler {
        onNavigateBack()
    }
    MainTheme {
        val textState = remember { mutableStateOf(alarmCode) }
        // Keyed on viewState, so each new result starts with a fresh loading flag.
        val loadingState = remember(viewState) { mutableStateOf(false) }
        when (viewState) {
            is OperationResult.Success -> {
                loadingState.value = false
                textState.value = viewState.value.value
            }
            is OperationResult.Failure -> {
                // Fall back to a locally generated code
                loadingState.value = false
                // generateAlarmCode also reports the new code to CreateAlarmCodeFragment before
                // returning it.
                textState.value = generateAlarmCode()
            }
            else -> {
                // The spinner shows only while no code is present: with a blank alarmCode it
                // shows, but with "1234" it does not.
                loadingState.value = textState.value.isBlank()
            }
        }

        Scaffold(
            topBar = {
                AppTopBar(
                    title = stringResource(R.string.als_add_similar_user_view_title),
                    navIconRes = IconType.ARROW_LEFT.resId,
                    onNavClick = onNavigateBack
                )
            },
            content = { scaffoldPadding ->
                ConstraintLayout(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(scaffoldPadding)
                ) {
                    val (inviteeRef, codeRef, continueRef) = createRefs()
                    // Starts enabled; only edits in the field change it, turning it off when the
                    // text is blank.
                    val continueEnabled = remember { mutableStateOf(true) }

                    Text(
                        text = inviteeName,
                        modifier = Modifier.constrainAs(inviteeRef) {
                            top.linkTo(parent.top)
                            start.linkTo(parent.start)
                        }
                    )
                    OutlinedTextField(
                        value = textState.value,
                        onValueChange = {
                            textState.value = it
                            continueEnabled.value = it.isNotBlank()
                        },
                        placeholder = { Text(alarmCode) },
                        modifier = Modifier.constrainAs(codeRef) {
                            top.linkTo(inviteeRef.bottom)
                            start.linkTo(parent.start)
                        }
                    )
                    // Linking both start and end centres the button at the bottom.
                    Box(
                        modifier = Modifier.constrainAs(continueRef) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                    ) {
                        // The button shares these state objects, so it sees the edited text and
                        // the enable flag.
                        AlarmCodeFieldContent(onContinue, continueEnabled, textState).Content()
                    }
                }
            }
        )

        if (loadingState.value) {
            PelneTroProgressSpinnerModal()
        }
    }
}

// Numeric code of 4 to 6 digits
internal fun generateAlarmCode(): String {
    val random = SecureRandom()
    // nextInt(3) yields 0 to 2, giving 4 to 6 digits; a draw of 2 gives 6.
    val size = 4 + random.nextInt(3)
    val alarmCode = StringBuilder()
    repeat(size) {
        // Each digit is 0 to 9, so a code can start with 0.
        alarmCode.append(random.nextInt(10))
    }

    // The fragment receives the same string that is returned.
    CreateAlarmCodeFragment.instance.onGeneratedAlarmCode(alarmCode.toString())

    return alarmCode.toString()
}
