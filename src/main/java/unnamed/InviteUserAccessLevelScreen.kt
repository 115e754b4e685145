/*
 * Shows the invite-user access level screen as a themed scaffold with a back-button top bar and
 * the access level body, plus a confirmation dialog. The body and this function share one boolean
 * state: the body sets it when the owner level is picked under a temporary or recurring schedule,
 * and the dialog clears it.
 */
package unnamed

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.bradalia.luna.accessControl.model.Schedule

@Composable
fun InviteUserAccessLevelScreen(
    onAccessLevelSelected: (accessLevel: AccessLevel) -> Unit,
    lockName: String,
    schedule: Schedule? = null,
    onFinish: () -> Unit,
) {
    // Remembered across recompositions so the dialog stays open until one of its buttons clears
    // it. It is created here and passed into the body.
    val isPromptVisibleState = remember { mutableStateOf(false) }

    AppTheme {
        Scaffold(
            modifier = Modifier.fillMaxSize(),
            topBar = { InviteUserBackButtonContent(onFinish).Content() },
            content = { paddings ->
                InviteUserBodyContent(
                    lockName = lockName,
                    schedule = schedule,
                    onAccessLevelSelected = onAccessLevelSelected,
                    isPromptVisibleState = isPromptVisibleState,
                ).Content(paddings)
            },
        )
    }

    if (isPromptVisibleState.value) {
        // The left button only hides the dialog. The right button hides it and then calls
        // onFinish, the same callback as the back button, without selecting any access level.
        ChangeScheduleDialog(
            onClickLeftButton = { isPromptVisibleState.value = false },
            onClickRightButton = {
                isPromptVisibleState.value = false
                onFinish()
            },
        )
    }
}
