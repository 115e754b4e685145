/*
 * Holds a screen's inputs in a class whose Content composable lays them out as a Material
 * Scaffold: a top bar with back and close icons, and a body with optional custom content, an
 * image, up to three labelled actions and message texts. The constructor values are only
 * forwarded, several under different names, so the mapping inside Content decides where each one
 * appears. The scaffold also turns on test tags as resource ids for its subtree.
 */
package unnamed

import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

class DynamicButtonInformationScreenScaffold(
    private val showIcons: Boolean,
    private val showDescription: Boolean,
    private val title: String,
    private val onPrimaryClick: () -> Unit,
    private val onSecondaryClick: () -> Unit,
    private val infoContent: (@Composable () -> Unit)?,
    private val subtitle: String?,
    private val isSelected: Boolean,
    private val contentScale: ContentScale,
    private val buttonName: String?,
    private val buttonId: String?,
    private val buttonType: String?,
    private val onEditClick: () -> Unit,
    private val onDeleteClick: () -> Unit,
    private val onShareClick: () -> Unit,
    private val isEnabled: Boolean,
    private val text1: String,
    private val text2: String?,
    private val text3: String,
    private val text4: String,
    private val text5: String
) {

    /**
     * Keeps the experimental opt-in limited to this one semantics setting.
     */
    private companion object {
        @OptIn(ExperimentalComposeUiApi::class)
        private fun SemanticsPropertyReceiver.applyTestTags() {
            testTagsAsResourceId = true
        }
    }

    @Composable
    fun Content() {
        Scaffold(
            topBar = {
                ButtonIconsContent(
                    showCloseIcon = showIcons,
                    showBackIcon = showDescription,
                    title = title,
                    onBackClick = onPrimaryClick,
                    onCloseClick = onSecondaryClick,
                )
            },
            modifier = Modifier.semantics(mergeDescendants = false) {
                // Lets UI automation that reads resource ids find tagged elements in this
                // scaffold; mergeDescendants is false, so children keep their own semantics.
                applyTestTags()
            },
            content = { padding ->
                DynamicButtonInfoContent(
                    innerPadding = padding,
                    boxContent = infoContent,
                    imageUrl = subtitle,
                    hasImage = isSelected,
                    imageScale = contentScale,
                    primaryLabel = buttonName,
                    secondaryLabel = buttonId,
                    tertiaryLabel = buttonType,
                    primaryAction = onEditClick,
                    secondaryAction = onDeleteClick,
                    tertiaryAction = onShareClick,
                    centerText = isEnabled,
                    infoMessage = text1,
                    subInfoMessage = text2,
                    primaryTag = text3,
                    secondaryTag = text4,
                    tertiaryTag = text5
                )
            }
        )
    }
}
