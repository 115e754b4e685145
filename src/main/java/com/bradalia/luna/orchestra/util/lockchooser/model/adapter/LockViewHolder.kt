/*
 * Row holder for a lock entry: shows the lock name and a check mark, and forwards row clicks with
 * its data and position to a Listener, which is the adapter.
 */
package com.bradalia.luna.orchestra.util.lockchooser.model.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R
import unnamed.LockStateWrapper

internal class LockViewHolder(itemView: View, val mCallback: Listener) : LockListItemViewHolder<LockStateWrapper>(itemView), View.OnClickListener {

    @BindView(R.id.lock_list_item_lock_checked_iv)
    lateinit var mLockCheckedIv: ImageView

    @BindView(R.id.lock_list_item_lock_name_tv)
    lateinit var mLockNameTv: TextView

    init {
        ButterKnife.bind(this, itemView)
        itemView.setOnClickListener(this)
    }

    interface Listener {
        fun onLockClicked(value: LockStateWrapper, position: Int)
    }

    override fun bindData(data: LockStateWrapper) {
        mLockNameTv.text = data.lock.name
        // INVISIBLE rather than GONE keeps the icon's space reserved in unchecked rows.
        mLockCheckedIv.visibility = if (data.isChecked) View.VISIBLE else View.INVISIBLE
    }

    override fun onClick(v: View?) {
        // adapterPosition is -1 (NO_POSITION) when the holder has no current position, for example
        // during removal, and such clicks are ignored.
        adapterPosition
            .run {
                if (this > -1)
                    mCallback.onLockClicked(getData(), this)
            }
    }
}
