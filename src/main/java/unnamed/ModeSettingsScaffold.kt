/*
 * Assembles the mode settings screen in a Material Scaffold. The back-arrow bar goes in the top
 * slot, and the header-and-rows body goes in the content slot. Every constructor value is passed
 * unchanged to one of those two pieces.
 */
package unnamed

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable

public final class ModeSettingsScaffold(private val title: String,
        private val onBack: Function0<Unit>,
        private val header: String,
        private val onFirstItemClick: Function0<Unit>,
        private val onSecondItemClick: Function0<Unit>,
        private val onThirdItemClick: Function0<Unit>,
        private val onFourthItemClick: Function0<Unit>,
        private val onFifthItemClick: Function0<Unit>
) {
    @Composable
    fun Content() {
        Scaffold(
            topBar = {
                run {
                    // A new holder object is built each time this slot composes. It carries only
                    // the title and onBack.
                    ModeSettingsNavIcon(title = title, onBack = onBack).Content()
                }
            },
            content = {
                run {
                    // it is the Scaffold's inner padding. Forwarding it lets the body lay itself
                    // out below the top bar.
                    ModeSettingsContent(header = header, onFirstItemClick = onFirstItemClick, onSecondItemClick = onSecondItemClick, onThirdItemClick = onThirdItemClick, onFourthItemClick = onFourthItemClick, onFifthItemClick = onFifthItemClick).Content(it)
                }
            }
        )
    }
}
