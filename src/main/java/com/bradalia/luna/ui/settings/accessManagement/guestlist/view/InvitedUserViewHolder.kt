/*
 * Binds one invited guest row: the name, a one-line access summary, up to four credential icons
 * and a thumbnail. Non-owner rows merge the PIN schedules and the other schedules into one text
 * through pickScheduleAccessString, while owner rows hide that line. Each bind resets all icons
 * first, so a recycled row keeps nothing from its last user.
 */
package com.bradalia.luna.ui.settings.accessManagement.guestlist.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellGuestListV2UserBinding
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.bradalia.luna.orchestra.util.recycler.viewholder.BaseListItemModelViewHolder
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import com.bradalia.luna.utils.toRule
import com.bumptech.glide.Glide
import org.joda.time.DateTimeZone
import unnamed.InviteListItem
import unnamed.InviteListItemType
import unnamed.ListItemModel
import unnamed.ScheduleMode
import unnamed.pickScheduleAccessString

class InvitedUserViewHolder(itemView: View) : BaseListItemModelViewHolder(itemView) {

    private val iconViews: Array<ImageView>

    override fun onBindModel(listItemModel: ListItemModel) {
        val position = adapterPosition

        // The model's item must be an InvitedUserItem; any other item type throws
        // ClassCastException here.
        val user = (listItemModel.item as InviteListItem.InvitedUserItem).user

        binding.userName.text = user.name

        if (listItemModel.type != InviteListItemType.USER_OWNER) {
            // Set explicitly because a recycled holder may last have shown an owner row with this
            // line hidden.
            binding.userScheduleInfo.isVisible = true

            //Access Summary
            val entryCodeSchedules = user.rules.lockPinCredentialsSchedule + user.rules.otherSchedules

            if (entryCodeSchedules.isNotEmpty()) {
                val description = resources.getString(R.string.guest_state_has_access)

                binding.userScheduleInfo.text = entryCodeSchedules.map {
                    // An Always-mode schedule becomes an entry with no rule; any other mode is
                    // converted in the device's default time zone.
                    if (it.ruleType == ScheduleMode.Always) EntryCodeSchedule(rule = null) else {
                        EntryCodeSchedule(rule = it.toRule(DateTimeZone.getDefault()))
                    }
                }.pickScheduleAccessString(description).resolve(context)
            } else {
                binding.userScheduleInfo.text = resources.getString(R.string.guest_state_no_access)
            }
        } else {
            binding.userScheduleInfo.isVisible = false
        }

        // setup guest icons
        val urls = user.credentialIconUrls
        // Blanking and hiding every icon first stops stale icons: binding 2 URLs after 4 leaves
        // icon2 and icon3 gone.
        iconViews.forEach {
            it.setImageDrawable(ColorDrawable(Color.TRANSPARENT))
            it.visibility = View.GONE
        }
        for (i in urls.indices) {
            // With 6 URLs only indices 0 to 3 are shown, and the loop breaks at 4.
            if (i < iconViews.size) {
                iconViews[i].run {
                    visibility = View.VISIBLE
                    Glide.with(this)
                        .load(urls[i])
                        .placeholder(ColorDrawable(Color.TRANSPARENT))
                        .into(this)
                }
            } else break
        }

        //Load correct user icon
        GuestManagementUtils.loadImageInto(context, user.thumbnailUrl, binding.userImage)
    }

    /**
     * Declared above the init block so it is already set when init reads it, because property
     * initializers and init blocks run in source order.
     */
    private val binding = CellGuestListV2UserBinding.bind(itemView)

    init {
        iconViews = arrayOf(
            binding.icon0,
            binding.icon1,
            binding.icon2,
            binding.icon3
        )

        itemView.setOnClickListener {
            onItemClick(it)
        }
    }

    private fun onItemClick(view: View) {
        submitValueAction()
    }

    companion object
}
