/*
 * Creates Wi-Fi scan result view holders for a list, and accepts only view type 1.
 */
package unnamed

import android.view.View

import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.setup.common.wifiProvision.view.WifiScanResultViewHolder

class WifiScanResultViewHolderFactory : ViewHolderFactory<BaseListItemModelViewHolder<WifiResultIdentifier, WifiScanResult>> {
    @Throws(IllegalArgumentException::class)
    override fun createViewHolder(type: Int, itemView: View): WifiScanResultViewHolder {
        when (type) {
            1 -> return WifiScanResultViewHolder(itemView)
        }
        // Reached for every type other than 1, so the list must use only that view type.
        throw IllegalArgumentException("Type $type not valid")
    }
}
