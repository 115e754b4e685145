/*
 * Binds one Wi-Fi scan result row in a list: the network name with quote matches stripped, a
 * signal icon and the visibility of the security indicator. Taps on the row go to the base class's
 * click action.
 */
package com.bradalia.luna.ui.setup.common.wifiProvision.view

import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.bradalia.luna.R
import com.bradalia.luna.databinding.WifiNetworkBinding
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import unnamed.AugustUtils
import unnamed.ListItemModel
import unnamed.WifiResultIdentifier
import unnamed.WifiScanResult
import unnamed.WifiSignalStrength

class WifiScanResultViewHolder(itemView: View) : BaseListItemModelViewHolder<WifiResultIdentifier, WifiScanResult>(itemView) {

    private val binding = WifiNetworkBinding.bind(itemView)

    init {
        // Set once in init; submitClickAction in the base class handles whichever model is bound
        // at tap time.
        binding.root.setOnClickListener {
            submitClickAction()
        }
    }

    override fun onBindModel(listItemModel: ListItemModel<WifiResultIdentifier, WifiScanResult>) {
        val wifiScanResult = listItemModel.data
        // Removes every match of QUOTE_PATTERN from the SSID before it is displayed.
        val replacedSsid = AugustUtils.QUOTE_PATTERN.matcher(wifiScanResult.ssidName).replaceAll("")
        binding.networkCellName.text = replacedSsid

        // Only HIGH and LOW set an icon; any other value leaves the icon from the row's previous
        // binding.
        when (wifiScanResult.signal) {
            WifiSignalStrength.HIGH -> binding.networkCellWifi.setImageResource(R.drawable.ics_wifi_high)
            WifiSignalStrength.LOW -> binding.networkCellWifi.setImageResource(R.drawable.ics_wifi_low)
        }

        // Both branches set visibility explicitly because recycled holders keep their earlier
        // state; isGone hides the indicator without reserving space.
        if (wifiScanResult.isOpenNetwork) {
            binding.networkCellSecurity.isVisible = true
        } else {
            binding.networkCellSecurity.isGone = true
        }
    }

    companion object
}
