/*
 * Fills one row of the module settings list from a ModuleSetting and forwards row taps to a
 * listener. The constructor looks up the row's views once through the view binding and registers
 * the holder as the row's click listener. bind then stores the item and listener, sets the
 * right-hand status text and icon, and picks the left label and clickability per lock feature.
 * onClick reads the fields that bind stored, so bind must run before the first tap.
 */
package com.bradalia.luna.ui.settings.enrollment.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bradalia.luna.R
import com.bradalia.luna.databinding.CellModuleSettingsBinding
import com.bradalia.luna.ui.settings.enrollment.adapter.ModuleSettingsRecyclerViewAdapter

import unnamed.EnrollmentStatus
import unnamed.LockFeature
import unnamed.ModuleSetting

class ModuleSettingsViewHolder(itemView: View): RecyclerView.ViewHolder(itemView), View.OnClickListener {
    private val leftText: TextView
    private val rightText: TextView
    private val rightIcon: ImageView
    private val itemLayout: ConstraintLayout
    lateinit var mSettingItem: ModuleSetting
    lateinit var mListener: ModuleSettingsRecyclerViewAdapter.OnSettingSelectedListener

    init {
        val binding = CellModuleSettingsBinding.bind(itemView)
        leftText = binding.cellModuleSettingItemLeftText
        rightText = binding.cellModuleSettingItemRightText
        rightIcon = binding.cellModuleSettingItemRightIcon
        itemLayout = binding.moduleSettingItem
        itemView.setOnClickListener(this)
    }

    fun bind(
        value: ModuleSetting,
        listener: ModuleSettingsRecyclerViewAdapter.OnSettingSelectedListener
    ) {
        mSettingItem = value
        mListener = listener
        // A null status hides the status text with GONE, so it takes no space. ENROLLED shows the
        // enrolled label with the text enabled, and UN_ENROLLED shows the unenrolled label with it
        // disabled.
        if (value.enrollmentStatus != null) {
            rightText.visibility = View.VISIBLE
            when (value.enrollmentStatus) {
                EnrollmentStatus.ENROLLED -> {
                    rightText.text = itemView.context.getString(R.string.label_enrolled)
                    rightText.isEnabled = true
                }
                EnrollmentStatus.UN_ENROLLED -> {
                    rightText.text = itemView.context.getString(R.string.label_unenrolled)
                    rightText.isEnabled = false
                }
            }
        } else {
            rightText.visibility = View.GONE
        }

        // Both branches set the visibility because a recycled holder keeps whatever state the
        // previous row left on its views.
        if (value.showRightIcon) {
            rightIcon.visibility = View.VISIBLE
        } else {
            rightIcon.visibility = View.GONE
        }

        // The removable-module row is never clickable at the layout level, whatever its isEnabled
        // says. The entry code management row takes both its label style and its clickability from
        // isEnabled.
        when (value.feature) {
            LockFeature.YALE_REMOVABLE_MODULE -> {
                leftText.text = itemView.context.getString(R.string.module_settings_yale_removable_module)
                leftText.isEnabled = true
                itemLayout.isClickable = false
            }
            LockFeature.ENTRY_CODE_MANAGEMENT -> {
                leftText.text = itemView.context.getString(R.string.module_settings_entry_code_management)
                if (value.isEnabled) {
                    leftText.isEnabled = true
                    itemLayout.isClickable = true
                } else {
                    leftText.isEnabled = false
                    itemLayout.isClickable = false
                }
            }
        }
    }

    override fun onClick(v: View) {
        // Taps on disabled items are dropped here even if the item view still delivers them. So
        // isEnabled gates selection apart from the layout's clickable flag.
        if (mSettingItem.isEnabled) {
            mListener.onSettingSelected(mSettingItem)
        }
    }
}
