package unnamed

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

/**
 * Wraps a top bar and an info body in one Scaffold. Values pass through unchanged: the top bar
 * gets the icon, title and click values, and the body gets the rest.
 */
class DynamicButtonInformationScreenScaffold(
    private val showIcons: Boolean,
    private val showDescription: Boolean,
    private val title: String,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
    private val infoContent: @Composable () -> Unit,
    private val subtitle: String,
    private val isSelected: Boolean,
    private val contentScale: ContentScale,
    private val buttonName: String,
    private val buttonId: String,
    private val buttonType: String,
    private val onEditClick: () -> Unit,
    private val onDeleteClick: () -> Unit,
    private val onShareClick: () -> Unit,
    private val isEnabled: Boolean,
    private val text1: String,
    private val text2: String,
    private val text3: String,
    private val text4: String,
    private val text5: String
) {

    private companion object {
        private fun SemanticsPropertyReceiver.applyTestTags() {
            // Exposes Compose test tags under this node as resource IDs, so UI Automator-style
            // tests can find them by ID.
            testTagsAsResourceId = true
        }
    }

    @Composable
    fun Content() {
        // The padding Scaffold gives the body is passed into it, so the body does not draw under
        // the top bar.
        Scaffold(
            topBar = {
                ButtonIconsContent(
                    showIcons = showIcons,
                    showDescription = showDescription,
                    title = title,
                    onPrimaryClick = onPrimaryClick,
                    onSecondaryClick = onSecondaryClick,
                ).Content()
            },
            modifier = Modifier.semantics(mergeDescendants = false) {
                // mergeDescendants = false keeps each child's semantics separate, so each tagged
                // element can be found on its own.
                applyTestTags()
            },
            content = { padding ->
                DynamicButtonInfoContent(
                    infoContent = infoContent,
                    subtitle = subtitle,
                    isSelected = isSelected,
                    contentScale = contentScale,
                    buttonName = buttonName,
                    buttonId = buttonId,
                    buttonType = buttonType,
                    onEditClick = onEditClick,
                    onDeleteClick = onDeleteClick,
                    onShareClick = onShareClick,
                    isEnabled = isEnabled,
                    text1 = text1,
                    text2 = text2,
                    text3 = text3,
                    text4 = text4,
                    text5 = text5
                )
                    .Content(padding)
            }
        )
    }
}
