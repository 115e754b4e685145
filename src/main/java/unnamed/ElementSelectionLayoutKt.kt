/*
 * Renders a generic selection screen in Compose with a top bar, a subtitle, and either placeholder
 * rows or a searchable list. ElementSelectionScreen shows placeholder rows while the item list is
 * null or empty. Otherwise it hands everything to ElementSelectionLayout, which filters by the
 * search term and shows either a no-results label or ListContent. The search term and the
 * selection are owned by the caller: changes leave through onSearchTermChanged and onItemSelected,
 * and the UI updates only when the caller passes new values back in. The accessor lambdas supply
 * the title, icon and section label, so any element type works.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter

/**
 * Builds the default section key from the first character of the displayed value, so "Warsaw"
 * gives "W" and an empty display value gives "".
 */
fun <Type> initialLetter(
    displayValueAccessor: (Type) -> String,
    item: Type
): String {
    return displayValueAccessor(item).firstOrNull()?.toString() ?: ""
}

fun clearSearch(
    onSearchTermChanged: (String) -> Unit,
    focusManager: FocusManager
) {
    // The field empties only when the caller feeds the empty term back as searchTerm; after that
    // the field gives up focus.
    onSearchTermChanged("")
    focusManager.clearFocus()
}

/**
 * When no sectionKeyAccessor is passed, each row's subtitle falls back to the initial letter of
 * its displayed value.
 */
@Composable
fun <Type> ElementSelectionLayout(
    showSearchField: Boolean,
    searchTerm: String,
    focusManager: FocusManager,
    items: List<Type>,
    displayValueAccessor: (Type) -> String,
    iconUrlAccessor: (Type) -> String?,
    sectionKeyAccessor: (Type) -> String? = {
        initialLetter(displayValueAccessor, it)
    },
    selectedItem: Type?,
    searchHint: String,
    onSearchTermChanged: (String) -> Unit,
    onItemSelected: (Type) -> Unit,
    noResultTextProvider: (String) -> String
) {
    if (showSearchField) {
        SearchInputField(
            modifier = Modifier
                .padding(AppTheme.spacing.medium),
            value = searchTerm,
            onValueChange = { onSearchTermChanged(it) },
            hint = searchHint,
            onClear = { clearSearch(onSearchTermChanged, focusManager) }
        )
    }

    // Case-insensitive match on the displayed value
    val listOfItems = items.filter {
        // An empty term matches every item because contains("") is true, so the full list shows
        // until the user types; for example, "AR" matches "Warsaw".
        displayValueAccessor(it).contains(searchTerm, ignoreCase = true)
    }

    // The screen never passes an empty list here, so this branch means the term filtered out every
    // item; the provider receives the term to build its message.
    if (listOfItems.isEmpty()) {
        NoResults(noResultTextProvider(searchTerm))
    } else {
        ListContent(
            items = listOfItems,
            displayValueAccessor = displayValueAccessor,
            iconUrlAccessor = iconUrlAccessor,
            sectionKeyAccessor = sectionKeyAccessor,
            selectedItem = selectedItem,
            onItemSelected = onItemSelected
        )
    }
}

@Composable
fun <Type> ElementSelectionScreen(
    title: String,
    subtitle: String,
    showSearchField: Boolean,
    searchTerm: String,
    focusManager: FocusManager,
    items: List<Type>?,
    displayValueAccessor: (Type) -> String,
    iconUrlAccessor: (Type) -> String?,
    selectedItem: Type?,
    searchHint: String,
    onSearchTermChanged: (String) -> Unit,
    onItemSelected: (Type) -> Unit,
    noResultTextProvider: (String) -> String,
    navIcon: IconType = IconType.ARROW_LEFT,
    onLeftTopBarAction: () -> Unit
) {
    AppTheme {
        Scaffold(
            topBar = {
                AppTopBar(
                    title = title,
                    navIconRes = navIcon.resId,
                    onNavClick = onLeftTopBarAction
                )
            },
            content = { paddings ->
                val contentModifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background)
                    .padding(paddings)

                Column(
                    modifier = contentModifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The subtitle stays visible above both the placeholder rows and the list.
                    PelneTroTextComposables.paragraphMediumText(
                        modifier = Modifier.padding(AppTheme.spacing.medium),
                        text = subtitle
                    )

                    // Placeholder rows are shown until the items are available
                    if (items.isNullOrEmpty()) {
                        // A non-null but empty list also takes this branch, so the no-results
                        // label can only appear after a search filters everything out.
                        LoadingListItems()
                    } else {
                        // sectionKeyAccessor is not passed, so the initial-letter default applies
                        // to every row.
                        ElementSelectionLayout(
                            showSearchField = showSearchField,
                            searchTerm = searchTerm,
                            focusManager = focusManager,
                            items = items,
                            displayValueAccessor = displayValueAccessor,
                            iconUrlAccessor = iconUrlAccessor,
                            selectedItem = selectedItem,
                            searchHint = searchHint,
                            onSearchTermChanged = onSearchTermChanged,
                            onItemSelected = onItemSelected,
                            noResultTextProvider = noResultTextProvider
                        )
                    }
                }
            }
        )
    }
}

@Composable
private fun <Type> ListContent(
    items: List<Type>,
    displayValueAccessor: (Type) -> String,
    iconUrlAccessor: (Type) -> String?,
    sectionKeyAccessor: (Type) -> String?,
    selectedItem: Type?,
    onItemSelected: (Type) -> Unit
) = LazyColumn {
    // Selection uses ==, so an equal but distinct instance is also checked, several equal items
    // each get a check, and a null selectedItem marks nothing.
    items(items) { item ->
        val wasSelected = selectedItem != null && (item == selectedItem)

        // A row gets an image painter only when its URL is non-null; otherwise no painter is
        // passed and no image is loaded.
        pelneTroArtworkTintedListItem(
            modifier = Modifier.fillMaxWidth(),
            title = displayValueAccessor(item),
            subtitle = sectionKeyAccessor(item),
            endIcon = if (wasSelected) IconType.CHECK_CIRCLE.resId else null,
            endIconTint = AppTheme.colors.onSurface,
            imagePainter = iconUrlAccessor(item)?.let { rememberAsyncImagePainter(it) },
            onItemClick = { onItemSelected(item) }
        )
    }
}

@Composable
private fun LoadingListItems() {
    // Exactly ten fixed rows are emitted directly into the surrounding Column, not into a lazy
    // list.
    for (i in 0 until 10) {
        LoadingItem(
            modifier = Modifier.fillMaxWidth(),
            kind = ImageKind.ARTWORK
        )
    }
}

@Composable
private fun NoResults(text: String) {
    // The message is centred and pushed 76 dp down from the search field.
    PelneTroTextComposables.labelMediumText(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 76.dp),
        text = text,
        color = AppTheme.colors.textSecondary,
        textAlign = TextAlign.Center
    )
}
