/*
 * Builds the body of a lazy column. Invoke adds one header item and then one item per hub, in list
 * order, so the column holds hubs.size + 1 entries. The header is placed in the outer constraint
 * layout through scope and reference. Hub rows report taps through onSelect. The caller keeps the
 * current choice and passes it back in as selectedHub.
 */
package com.bradalia.luna.windowactuators.setup.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.bradalia.bennu.R
import com.bradalia.luna.windowactuators.model.setup.WASystemData
import com.bradalia.luna.windowactuators.model.setup.WaHubStatus
import unnamed.AppTheme
import unnamed.TextLabel
import unnamed.pelneTroListItemWithIcon
import unnamed.pelneTroRadioItem

/**
 * Fills the hub list: a hint header, then one card per hub. Only online hubs can be selected.
 */
class HubListBuilder(
    private val hubs: List<WASystemData>,
    private val scope: ConstraintLayoutScope,
    private val reference: ConstrainedLayoutReference,
    private val selectedHub: WASystemData?,
    private val onSelect: (WASystemData) -> Unit,
    private val changed: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.defineHubList()
    }

    private fun LazyListScope.defineHubList() {
        item {
            val spacing = AppTheme.spacing
            // Running inside scope makes constrainAs available, which ties this header Box to
            // reference so other constraints in the layout can link to it.
            scope.run {
                Box(
                    modifier = Modifier
                        .padding(
                            start = spacing.horizontalPadding,
                            top = spacing.topPadding,
                            end = spacing.horizontalPadding,
                            spacing.bottomPadding
                        )
                        .constrainAs(reference) {
                            // Only the top edge is linked, so the header is pinned to the parent's
                            // top.
                            top.linkTo(parent.top)
                        },
                    contentAlignment = Alignment.TopStart
                ) {
                    TextLabel.paragraphMediumText(
                        text = stringResource(R.string.wa_hub_setup_select_hub_hint),
                    )
                }
            }
        }
        items(hubs) { hub ->
            if (hub.hubStatus == WaHubStatus.ONLINE) {
                // A row is checked when the hub equals selectedHub. If selectedHub is null, no row
                // is checked.
                pelneTroRadioItem(
                    title = hub.hubName,
                    subtitle = hub.houseName,
                    checked = selectedHub == hub,
                    onCheckedChange = {
                        onSelect(hub)
                    },
                )
            } else {
                // Any status other than ONLINE lands here. The row shows the offline hint and has
                // no selection callback.
                pelneTroListItemWithIcon(
                    title = hub.hubName,
                    subtitle = hub.houseName,
                    trailingText = stringResource(
                        R.string.wa_hub_setup_select_hub_offline_hint
                    )
                )
            }
        }
    }
}
