/*
 * Row holder for house-key entries in the lock chooser list; it binds its TextView through
 * ButterKnife and shows the key's house name.
 */
package com.bradalia.luna.orchestra.util.lockchooser.model.adapter

import android.view.View
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import unnamed.HouseKey

internal class HouseKeyViewHolder(itemView: View) : LockListItemViewHolder<HouseKey>(itemView) {

    @BindView(R.id.house_key_list_item_house_name_tv)
    lateinit var mHouseNameTv: TextView

    init {
        // Binding in init fills mHouseNameTv before any bindData call.
        ButterKnife.bind(this, itemView)
    }

    override fun bindData(data: HouseKey) {
        mHouseNameTv.text = data.houseName
    }
}
