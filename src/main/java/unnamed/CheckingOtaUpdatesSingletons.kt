/*
 * Holds the composable pieces of one screen. scaffoldContent places textContent as the Scaffold's
 * top bar and layoutContent as its body. The body first applies the incoming PaddingValues and
 * then fills the remaining space. Inside it, a single progress spinner with a caption sits in the
 * center.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout

object CheckingOtaUpdatesSingletons {
    val textContent: @Composable () -> Unit = {
        AppTopBar(stringResource(2132020358))
    }
    val layoutContent: @Composable (PaddingValues) -> Unit = { paddingValues ->
        ConstraintLayout(modifier = Modifier.padding(paddingValues).fillMaxSize()) {
            // One reference is enough because the spinner is the only child that needs
            // constraints.
            val statusRef = createRef()
            // Centered in the parent on all four sides
            PelneTroProgressSpinner(
                Modifier.constrainAs(statusRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                },
                stringResource(2132020357)
            )
        }
    }
    val scaffoldContent: @Composable () -> Unit = {
        Scaffold(topBar = textContent, content = layoutContent)
    }
}
