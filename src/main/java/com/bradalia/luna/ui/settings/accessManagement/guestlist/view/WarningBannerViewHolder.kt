/*
 * Renders a fixed Compose information banner. Its dismiss and learn-more taps are sent through
 * submitValueAction as separate action ids.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.IconType
import unnamed.ListItemModel
import unnamed.Severity
import unnamed.PelneTroInformationBannerText

class WarningBannerViewHolder(itemView: View) :
    BaseListItemModelViewHolder(itemView) {

    /**
     * Left empty because the banner content does not depend on the model; the content is set once
     * in init.
     */
    override fun onBindModel(listItemModel: ListItemModel) {
    }

    /**
     * The item view must be a ComposeView, or this cast throws ClassCastException when the holder
     * is created.
     */
    init {
        (itemView as ComposeView).setContent {
            PelneTroInformationBannerText(
                headline = stringResource(R.string.onboarding_warning_banner_headline),
                severity = Severity.NEUTRAL,
                iconType = IconType.MATTER,
                iconText = stringResource(R.string.onboarding_warning_banner_icon),
                buttonText = stringResource(R.string.smart_res_promo_learn_more_button),
                onDismiss = {
                    submitValueAction(actionId = "ACTION_DISMISS_ID")
                },
                onClick = {
                    submitValueAction(actionId = "ACTION_LEARN_MORE_ID")
                },
                maxLines = 5
            )
        }
    }

    companion object
}
