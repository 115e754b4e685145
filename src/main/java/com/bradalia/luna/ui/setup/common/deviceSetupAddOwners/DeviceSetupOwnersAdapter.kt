/*
 * Shows a checkable list of users, each with an avatar and a name, and keeps the checked users in
 * selectedOwners, a HashSet of the type the view model's add methods take. The selection lives in
 * the adapter rather than in the row views, so it survives row recycling, and each bind restores
 * the checkbox from the set.
 */
package com.bradalia.luna.ui.setup.common.deviceSetupAddOwners

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellEditHouseOwnerBinding
import com.bradalia.luna.model.User
import com.bumptech.glide.Glide

import java.util.HashSet

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions

class DeviceSetupOwnersAdapter(
    private val ownersList: ArrayList<User>,
    private val context: Context) : RecyclerView.Adapter<DeviceSetupOwnersAdapter.AddOwnersViewHolder>() {

    /**
     * Membership depends on User equality; the set starts empty, so nothing is checked until the
     * user taps.
     */
    val selectedOwners = HashSet<User>()

    class AddOwnersViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var binding = CellEditHouseOwnerBinding.bind(itemView)
        val nameView = binding.cellEditHouseUserName
        val checkBox = binding.cellEditHouseCheck
        val pictureView = binding.cellEditHouseUserPic
    }

    override fun getItemCount(): Int {
        return ownersList.count()
    }

    /**
     * A recycled holder still carries the previous owner's listener, so it is cleared before
     * isChecked is set; otherwise setting the state would add or remove that earlier owner.
     */
    override fun onBindViewHolder(holder: AddOwnersViewHolder, position: Int) {
        val owner = ownersList[position]
        // The placeholder shows until the thumbnail loads, and the image then fades in.
        Glide.with(context).load(owner.thumbnailUrl).transition(DrawableTransitionOptions.withCrossFade()).apply(RequestOptions().placeholder(R.drawable.ph_profile_background)).into(holder.pictureView)
        holder.nameView.text = owner.fullName()

        // Clear the listener to prevent it from firing during bind
        holder.checkBox.setOnCheckedChangeListener(null)
        // Set the checked state
        holder.checkBox.isChecked = selectedOwners.contains(owner)
        // Apply the new listener
        holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
            updateSelection(owner, isChecked)
        }
        // Tapping anywhere in the row clicks the checkbox, which toggles it and goes through the
        // same listener as a direct tap.
        holder.itemView.setOnClickListener {
            holder.checkBox.performClick()
        }
    }

    /**
     * Adding a user already present or removing one that is absent leaves the set unchanged.
     */
    private fun updateSelection(user: User, isSelected: Boolean) {
        if (isSelected) {
            selectedOwners.add(user)
        } else {
            selectedOwners.remove(user)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddOwnersViewHolder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false, so the RecyclerView attaches the row itself while the row still
        // takes the parent's layout params.
        return AddOwnersViewHolder(inflater.inflate(R.layout.cell_edit_house_owner, parent, false))
    }
}
