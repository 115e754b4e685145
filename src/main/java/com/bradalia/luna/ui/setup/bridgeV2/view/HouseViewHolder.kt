package com.bradalia.luna.ui.setup.bridgeV2.view

import android.view.View
import android.widget.TextView
import com.bradalia.luna.R

/** A house title row of the lock chooser: shows the house name and takes no clicks. */
class HouseViewHolder(view: View) : BridgeSetupChooseLockViewHolder(view) {

    private val houseName: TextView = view.requireViewById(R.id.bridge_setup_house_name)

    fun bind(name: String) {
        houseName.text = name
    }
}
