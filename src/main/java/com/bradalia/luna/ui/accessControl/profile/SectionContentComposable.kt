/*
 * Draws each entry of one AccessData section in list order by calling ListItemOf on it, so an
 * empty entries list draws nothing.
 */
package com.bradalia.luna.ui.accessControl.profile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import unnamed.AccessData

/**
 * Renders every entry of an access section.
 */
class SectionContentComposable(private val section: AccessData) {

    @Composable
    fun composeContentSections(columnScope: ColumnScope) {
        // The entries are drawn in their list order.
        section.entries.forEach { item ->
            item.ListItemOf()
        }
    }
}
