package com.bradalia.luna.ui.setup.bridgeV2.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Base of the rows of the bridge setup's lock chooser (house titles and locks). */
abstract class BridgeSetupChooseLockViewHolder(view: View) : RecyclerView.ViewHolder(view)
