/*
 * Adapter that shows one row per door, inflating each row from door_item and binding it through
 * DoorViewHolder, which receives the lifecycle owner and launcher to pass on to its device cells.
 */
package com.bradalia.luna.ui.main.house.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.bradalia.luna.R
import com.bradalia.luna.model.utility.Door
import unnamed.LoggerProvider
import unnamed.ActivityLauncher

class DoorAdapter(private val lifecycleOwner: LifecycleOwner, private val settingsTabInterface: ActivityLauncher) : RecyclerView.Adapter<DoorViewHolder>() {

    /**
     * Read on every bind and every count; callers replace the list by assigning to it.
     */
    @JvmField var doors : List<Door> = listOf()

    override fun onBindViewHolder(holder: DoorViewHolder, position: Int) {
        // The position comes from getItemCount, so it stays within the range of doors.
        holder.bind(doors[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoorViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.door_item, parent, false)
        return DoorViewHolder(lifecycleOwner, itemView, settingsTabInterface)
    }

    override fun getItemCount(): Int {
        return doors.size
    }

    companion object {
        private val logger = LoggerProvider.getLogger(DoorAdapter::class.java)
    }
}
