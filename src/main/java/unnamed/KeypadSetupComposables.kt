package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R

internal object KeypadSetupComposables {
    /**
     * Stored as a composable lambda value: KeypadSetupActivity's own screen while it fetches the
     * setup resources and launches each step's activity (the flow's content is those activities):
     * the app's working spinner.
     */
    val content: @Composable () -> Unit = @Composable {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            PelneTroProgressSpinner(text = stringResource(id = R.string.loading_working))
        }
    }
}
