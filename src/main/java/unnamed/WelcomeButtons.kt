package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

/**
 * The first-run welcome screen (OnboardWelcomeFragment): the app's logo and, at the bottom, the two
 * ways in: setting up (a new account and first device) and signing in to an existing account.
 */
@Composable
fun WelcomeButtons(onCreateAccount: () -> Unit, onSignIn: () -> Unit) {
    Column(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
            Image(painter = painterResource(R.drawable.ic_august_logo), contentDescription = null)
        }
        PelneTroDoubleButtonDock(
            modifier = Modifier.padding(bottom = AppTheme.spacing.small),
            topButton = { primaryButton(text = stringResource(R.string.get_started), onClick = onCreateAccount) },
            botButton = { secondaryButton(text = stringResource(R.string.welcome_sign_in), onClick = onSignIn) },
        )
    }
}
