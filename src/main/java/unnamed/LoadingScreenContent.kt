/*
 * Wraps a back callback as a composable lambda whose invocation draws only the settings top bar
 * wired to that callback.
 */
package unnamed

import androidx.compose.runtime.Composable

class LoadingScreenContent(private val onBack: () -> Unit) : @Composable () -> Unit {
    @Composable
    fun LoadingScreen() {
        openSettingTopBar(onBack)
    }

    @Composable
    override fun invoke() {
        LoadingScreen()
    }
}
