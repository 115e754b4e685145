package com.bradalia.luna.ui.settings.accessManagement.viewholder

import android.view.View

/** The footer row of AccessControlAdapter: it has no data to bind. */
class FooterViewHolder(view: View) : AccessControlViewHolder(view)
