/*
 * Binds one door row: its name and a four-column grid of the door's devices. bind gathers the
 * lock, the doorbell, the keypad, a standalone bridge and the door's chimes sorted by name, in
 * that order. It then hands the list to a new DeviceAdapter, so each device cell opens its own
 * settings through the shared launcher.
 */
package com.bradalia.luna.ui.main.house.settings

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.utility.Door
import unnamed.ActivityLauncher

class DoorViewHolder(private val lifecycleOwner: LifecycleOwner, itemView: View, private val settingsTabInterface: ActivityLauncher) : RecyclerView.ViewHolder(itemView) {

    @BindView(R.id.deviceRecycler)
    @JvmField var deviceRecycler: RecyclerView? = null

    @BindView(R.id.deviceGroupName)
    @JvmField var deviceGroupName: TextView? = null

    init {
        // Fills the @BindView fields; they stay null if the layout lacks those ids, and the safe
        // calls in bind allow for that.
        ButterKnife.bind(this, itemView)
    }

    private fun compareChimesByName(c1: Chime, c2: Chime): Int {
        // Case-insensitive, so "attic" sorts before "Bedroom".
        return c1.name.compareTo(c2.name, ignoreCase = true)
    }

    fun bind(door: Door) {
        deviceGroupName?.text = door.name.resolve(itemView.context)

        deviceRecycler?.layoutManager = GridLayoutManager(itemView.context, 4)

        val devices = mutableListOf<AugDevice>()

        if (door.hasLock()) {
            door.lock?.let {
                devices.add(it)
            }
        }

        if (door.hasDoorbell()) {
            door.doorbell?.let {
                devices.add((it))
            }
        }

        if (door.hasKeypad()) {
            door.keypad?.let {
                devices.add(it)
            }
        }

        // The bridge has no has-check; only models reporting themselves as standalone are listed.
        door.bridge?.let {
            if (it.model.isAStandaloneBridge()) {
                devices.add(it)
            }
        }


        if (door.hasChimes()) {
            // Sorts the door's own chime list in place
            val chimes = door.chimes
            chimes.sortWith(this::compareChimesByName)
            devices.addAll(chimes)
        }

        // A fresh adapter on every bind, so a recycled row shows only this door's devices.
        deviceRecycler?.adapter = DeviceAdapter(lifecycleOwner, devices, settingsTabInterface)
    }
}
