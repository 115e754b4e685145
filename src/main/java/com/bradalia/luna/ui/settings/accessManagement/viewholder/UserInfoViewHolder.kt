/*
 * Fills the user header row from the UserWrapper inside a UserDetailsItem. A registered user gets
 * a name, an optional circle-cropped photo loaded by Glide with a cross-fade, and an optional
 * phone number, while an invited user gets only a name. The photo and phone are reset at the start
 * of each bind, so any field the new user lacks stays empty rather than showing the previous
 * user's data.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.databinding.Gmv2ItemUserInfoBinding
import com.bradalia.luna.ui.settings.accessManagement.viewmodel.AccessControlViewModel.AccessControlViewState.UserWrapper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import unnamed.UserDetailsItem

@StabilityInferred(parameters = 0)
class UserInfoViewHolder(view: View) : AccessControlViewHolder(view) {

    private val binding = Gmv2ItemUserInfoBinding.bind(view)
    private var userIcon: ImageView = binding.accessControlUserIcon
    private var nameText: TextView = binding.accessControlUserName
    private var phoneText: TextView = binding.accessControlUserPhone
    private val root = binding.root
    private val initialized = Unit

    fun bind(item: UserDetailsItem) {
        val userWrapper = item.userWrapper

        root.isClickable = item.isClickable
        // Cancels any Glide load still aimed at the icon, so a slow photo for the previously bound
        // user cannot land on this row.
        Glide.with(getView().context).clear(userIcon)
        phoneText.text = null

        when (userWrapper) {
            is UserWrapper.RegisteredUserWrapper -> {
                // Registered user

                nameText.text = userWrapper.user.fullName()
                // When there is no picture URL, the icon stays empty because it was cleared above.
                userWrapper.user.pictureUrl?.let {
                    Glide.with(getView().context)
                        .load(userWrapper.user.pictureUrl)
                        .apply(RequestOptions.circleCropTransform())
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(userIcon)
                }
                userWrapper.user.phoneNumber?.let { phoneNumber -> phoneText.text = phoneNumber }
                root.isClickable = item.isClickable
            }
            is UserWrapper.InvitedUserWrapper -> {
                // Invited user
                nameText.text = userWrapper.invitedUser.fullName()
            }
        }
    }

    companion object
}
