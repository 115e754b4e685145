/*
 * Shows a loading state: a Scaffold whose top bar is built from LoadingScreenContent, with
 * onDismiss as its back action, and a progress spinner as the body.
 */
package unnamed

import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

class PandoraLoadingScreenContent(
    val onDismiss: () -> Unit
) {
    @Composable
    fun render() {
        Scaffold(
            topBar = {
                LoadingScreenContent(
                    onBack = onDismiss
                )()
            },
            content = {
                CircularProgressIndicator()
            }
        )
    }
}
