/*
 * Builds modal bottom sheets in Compose: a generic single-selection list with an optional search
 * filter, and a wrapper for arbitrary content. Both go through BottomSheetLayout. It drives a
 * ModalBottomSheetState from the caller's isVisible flag, reports dismissals the user starts
 * through onHidden, and can stream a 0 to 1 visible fraction. Content sits in ContentContainer,
 * which puts a drag handle above it and adds navigation-bar padding. The search text is held by
 * PelneTroSingleSelectionBottomSheet, cleared each time the sheet starts opening, and filters
 * items case-insensitively by their display string.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import unnamed.TextLabel.labelMediumText

/**
 * Used so that the list and its container fill the available height only when the search field is
 * shown, and wrap their content otherwise.
 */
private fun fillMaxSizeIf(modifier: Modifier, fillMaxSize: Boolean): Modifier {
    return if (fillMaxSize) modifier.fillMaxSize() else modifier
}

@Composable
private fun <Type> BottomSheetContent(
    showSearch: Boolean,
    query: String,
    focusManager: FocusManager,
    items: List<Type>,
    displayValueAccessor: (Type) -> String,
    selected: Type?,
    searchHint: String,
    onSearchChanged: (query: String) -> Unit,
    onItemSelected: (Type) -> Unit,
    noResultTextProvider: (String) -> String,
) {
    ContentContainer(fillMaxSize = showSearch) {
        verticalSpacer12()

        if (showSearch) {
            SearchInputField(
                modifier = Modifier.padding(AppTheme.spacing.searchFieldPadding),
                value = query,
                onValueChange = onSearchChanged,
                hint = searchHint,
                onClear = {
                    onSearchChanged("")
                    focusManager.clearFocus()
                }
            )
        }
        // An empty query matches every item because contains("") is true; for example, query "ab"
        // keeps "Abc" and "xAB". Without search the query is never changed from "", so the full
        // list shows.
        val filteredItems = items.filter { displayValueAccessor(it).contains(query, ignoreCase = true) }
        // An empty filtered list shows NoResults instead, with text built from the current query;
        // an empty items list without search passes "" to the provider.
        filteredItems.takeIf { it.isNotEmpty() }?.let {
            ListContent(
                it, displayValueAccessor, selected, onItemSelected, showSearch
            )
        } ?: NoResults(noResultTextProvider(query))
    }
}

@Composable
private fun NoResults(text: String) {
    labelMediumText(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 76.dp),
        text = text,
        color = AppTheme.colors.noResultsTextColor,
        textAlign = TextAlign.Center
    )
}

/**
 * By default search appears only for more than 16 items, so 17 items get a search field and 16 do
 * not. Picking an item only calls onItemSelected; the sheet stays open until the caller sets
 * isVisible to false.
 */
@Composable
fun <Type> PelneTroSingleSelectionBottomSheet(
    items: List<Type>,
    displayValueAccessor: (Type) -> String,
    selected: Type,
    onItemSelected: (Type) -> Unit,
    onDismiss: () -> Unit,
    showSearch: Boolean = items.size > 16,
    searchHint: String,
    noResultTextProvider: (String) -> String,
    isVisible: Boolean,
    onProgress: ((Float) -> Unit)? = null,
) {
    // Lives above the sheet content so it survives recomposition; onOpen below resets it so a
    // filter from the last opening is not carried over.
    var searchText by remember { mutableStateOf("") }

    val focusManager = LocalFocusManager.current

    // onDismiss is wired as onHidden, so it fires for user-started hides such as a swipe or scrim
    // tap, not for hides caused by isVisible turning false.
    BottomSheetLayout(isVisible = isVisible,
        focusManager = focusManager,
        onOpen = { searchText = "" },
        onHidden = onDismiss,
        onProgress = onProgress,
        content = {
            BottomSheetContent(
                showSearch,
                searchText,
                focusManager,
                items,
                displayValueAccessor,
                selected,
                searchHint,
                { searchText = it },
                onItemSelected,
                noResultTextProvider
            )
        })
}

@Composable
private fun <Type> ListContent(
    items: List<Type>,
    displayValueAccessor: (Type) -> String,
    selected: Type?,
    onItemSelected: (Type) -> Unit,
    fillMaxSize: Boolean
) {
    // Every item is composed at once in a scrolling Column rather than lazily, so long lists
    // scroll inside the sheet.
    Column(
        modifier = fillMaxSizeIf(Modifier, fillMaxSize)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        for (item in items) {
            MediumListItem(
                modifier = Modifier.fillMaxWidth(),
                title = displayValueAccessor(item),
                trailingIcon = AppIcon.CHECK_CIRCLE.resId,
                titleColor = AppTheme.colors.selectedItemColor,
                showTrailingIconWhenUnselected = false,
                isSelected = selected != null && item == selected,
                onAction = { onItemSelected(item) },
            )
        }
    }
}

/**
 * Wraps arbitrary content with a bottom padding, and never fills the maximum size, so the sheet
 * wraps its content.
 */
@Composable
fun PelneTroBottomSheet(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    onDismiss: () -> Unit,
    onProgress: ((Float) -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    BottomSheetLayout(
        modifier = modifier,
        isVisible = isVisible,
        onHidden = onDismiss,
        onProgress = onProgress
    ) {
        ContentContainer(
            modifier = Modifier.padding(bottom = AppTheme.spacing.sheetVerticalPadding),
            fillMaxSize = false,
            content = { content() })
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun BottomSheetLayout(
    modifier: Modifier = Modifier,
    isVisible: Boolean,
    focusManager: FocusManager? = null,
    onOpen: () -> Unit = {},
    onHidden: () -> Unit,
    onProgress: ((Float) -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val sheetState = rememberModalBottomSheetState(
        initialValue = ModalBottomSheetValue.Hidden,
        skipHalfExpanded = true
    )

    // Fires when the sheet, after heading to Expanded, starts moving to Hidden by itself, as from
    // a swipe or scrim tap, while the caller still says it is visible. A hide started by the
    // isVisible effect below passes while isVisible is false, so onHidden is not reported for it.
    var sheetShown by remember { mutableStateOf(false) }
    // Keyed on targetValue, so it reruns on each target change. The sheet starts with a Hidden
    // target and sheetShown false, so no dismissal is reported before the sheet has ever headed to
    // Expanded.
    LaunchedEffect(sheetState.targetValue) {
        if (sheetState.targetValue == ModalBottomSheetValue.Expanded) {
            sheetShown = true
        }
        if (sheetState.targetValue == ModalBottomSheetValue.Hidden) {
            val wasShown = sheetShown
            sheetShown = false
            if (isVisible && wasShown) {
                onHidden()
            }
        }
    }

    // When opening, focus is cleared and onOpen runs before show(), because show() suspends while
    // the sheet animates. When closing, hide() changes the target to Hidden while isVisible is
    // already false, so the effect above does not call onHidden.
    LaunchedEffect(isVisible) {
        if (!isVisible && sheetState.targetValue != ModalBottomSheetValue.Hidden) {
            sheetState.hide()
        }
        if (isVisible && sheetState.targetValue != ModalBottomSheetValue.Expanded) {
            focusManager?.clearFocus()
            onOpen()
            sheetState.show()
        }
    }

    if (onProgress != null) {
        // Only launched when a callback is given. snapshotFlow re-reads the sheet state inside
        // computeSheetProgress and emits whenever the computed fraction changes.
        LaunchedEffect(key1 = sheetState) {
            snapshotFlow { computeSheetProgress(sheetState) }
                .collect { progress ->
                    onProgress(progress)
                }
        }
    }

    MainTheme {
        // The layout's own body is empty, so only the scrim and the sheet are drawn.
        ModalBottomSheetLayout(
            sheetContent = content,
            modifier = modifier,
            sheetState = sheetState,
            sheetShape = RoundedCornerShape(
                topStart = AppTheme.spacing.sheetCornerRadius,
                topEnd = AppTheme.spacing.sheetCornerRadius,
                bottomEnd = 0.dp,
                bottomStart = 0.dp,
            ),
            scrimColor = AppTheme.colors.scrimColor
        ) { }
    }
}

// Visible fraction of the sheet: 0 when hidden, 1 when fully expanded.
@OptIn(ExperimentalMaterialApi::class)
private fun computeSheetProgress(state: ModalBottomSheetState): Float {
    // The first two cases pin a settled sheet to exactly 1 or 0 when progress reads 0 or 1. While
    // moving, progress is read as the fraction travelled from currentValue toward targetValue, so
    // it is inverted when starting from Expanded. For example, closing with progress 0.3 gives
    // 0.7, and opening with progress 0.3 gives 0.3.
    return when {
        state.targetValue == ModalBottomSheetValue.Expanded && state.currentValue == ModalBottomSheetValue.Expanded && (state.progress == 1.0f || state.progress == 0.0f) -> 1.0f
        state.targetValue == ModalBottomSheetValue.Hidden && state.currentValue == ModalBottomSheetValue.Hidden && (state.progress == 1.0f || state.progress == 0.0f) -> 0.0f
        state.currentValue == ModalBottomSheetValue.Expanded -> 1.0f - state.progress
        else -> state.progress
    }
}

@Composable
private fun ContentContainer(
    modifier: Modifier = Modifier,
    fillMaxSize: Boolean,
    content: @Composable () -> Unit,
) {
    // navigationBarsPadding keeps the content clear of the system navigation bar.
    Column(
        modifier = fillMaxSizeIf(modifier, fillMaxSize).navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The handle is always placed first, centred above the content by the Column's horizontal
        // alignment.
        BottomSheetDragHandle(Modifier.padding(top = AppTheme.spacing.sheetVerticalPadding))
        content()
    }
}

@Composable
internal fun BottomSheetDragHandle(modifier: Modifier) {
    val height = AppTheme.spacing.dragHandleHeight
    // The corner radius is half the height, which gives the handle fully rounded ends.
    Spacer(
        modifier = modifier
            .size(width = AppTheme.spacing.dragHandleWidth, height = height)
            .background(
                color = AppTheme.colors.dragHandleColor,
                shape = RoundedCornerShape(height / 2)
            )
    )
}
