/*
 * Shows a fixed list of devices in a RecyclerView, one cell_setting_device row per device. Each
 * row is bound by a DeviceVH built with the adapter's lifecycle owner and launcher.
 */
package com.bradalia.luna.ui.main.house.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.model.AugDevice
import unnamed.ActivityLauncher

class DeviceAdapter(
    val lifecycleOwner: LifecycleOwner,
    val devices: List<AugDevice>,
    val settingsTabInterface: ActivityLauncher
) :
    RecyclerView.Adapter<DeviceVH>() {
    override fun onBindViewHolder(holder: DeviceVH, position: Int) {
        holder.bind(devices[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeviceVH {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return DeviceVH(lifecycleOwner, LayoutInflater.from(parent.context).inflate(R.layout.cell_setting_device, parent, false), settingsTabInterface)
    }

    override fun getItemCount(): Int {
        return devices.size
    }
}
