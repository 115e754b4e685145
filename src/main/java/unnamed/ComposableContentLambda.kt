package unnamed

import androidx.compose.runtime.Composer

// Composable wrapper for content lambda in the Compose UI
class ComposableContentLambda(private val onBackClick: () -> Unit) : Function2<Composer, Int, Unit> {
    /**
     * Only skips when the changed bits say the inputs are unchanged and the composer allows
     * skipping.
     */
    fun render(composer: Composer, changed: Int) {
        // Nothing to recompose when the inputs are unchanged and the composer may skip
        if ((changed and 3) == 2 && composer.skipping) {
            // Skipping still has to move the composer past this group so later groups stay
            // aligned.
            composer.skipToGroupEnd()
            return
        }
        // Changed flags of zero leave the top bar to compare onBackClick itself.
        openSettingTopBar(onBackClick, composer, 0)
    }

    override fun invoke(composer: Composer, changed: Int) {
        this.render(composer, changed)
    }
}
