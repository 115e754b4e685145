/*
 * A compound toolbar view that inflates its own layout into this FrameLayout, binds the icon,
 * title and badge children with ButterKnife, and then applies the optional title and icon XML
 * attributes. After construction, its setters change the text, tint, visibility and click handlers
 * of the bound children. The right icon starts invisible unless an icon attribute is given, and
 * showRightIcon reveals it.
 */
package com.bradalia.luna.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import butterknife.BindView
import butterknife.ButterKnife
import com.bradalia.luna.R

class OrchestraToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * These are set by ButterKnife.bind in init; reading them before that throws
     * UninitializedPropertyAccessException.
     */
    @BindView(R.id.menu_ic_iv)  lateinit var mMenuIcIv: ImageView
    @BindView(R.id.right_ic_iv) lateinit var mRightIcIv: ImageView
    @BindView(R.id.title_tv) lateinit var mTitleTv: TextView
    @BindView(R.id.badge_view) lateinit var mBadgeView: BadgeView

    fun showRightIcon() {
        mRightIcIv.visibility = View.VISIBLE
    }

    /**
     * colorId is a color resource id, resolved through the context and applied as a tint.
     */
    fun setCustomHamburgerIconColor(colorId: Int) {
        mMenuIcIv.setColorFilter(ContextCompat.getColor(context, colorId))
    }

    fun setCustomRightIconColor(colorId: Int) {
        mRightIcIv.setColorFilter(ContextCompat.getColor(context, colorId))
    }

    /**
     * A null action clears the listener, and a non-null one is wrapped so that each click calls
     * it.
     */
    fun setMenuClickListener(action: (() -> Unit)?) {
        action?.let { mMenuIcIv.setOnClickListener { action() } }
                ?: mMenuIcIv.setOnClickListener(null)
    }

    fun setRightClickListener(action: (() -> Unit)?) {
        action?.let { mRightIcIv.setOnClickListener { action() } }
                ?: mRightIcIv.setOnClickListener(null)
    }

    fun setTitle(title: CharSequence?) {
        mTitleTv.text = title
    }

    fun setTitle(@StringRes resId: Int) {
        mTitleTv.setText(resId)
    }

    /**
     * Unlike the icon setters, colorId is passed to setTextColor as a color value, not resolved as
     * a resource.
     */
    fun setTitleColor(colorId: Int) {
        mTitleTv.setTextColor(colorId)
    }

    init {
        // Inflation must come before ButterKnife.bind, because the bound ids exist only once the
        // layout's children are added.
        LayoutInflater.from(context).inflate(R.layout.layout_orchestra_toolbar, this)

        val ta = context.obtainStyledAttributes(attrs, R.styleable.OrchestraToolbar, defStyleAttr, defStyleRes)
        ButterKnife.bind(this)

        if (ta.hasValue(R.styleable.OrchestraToolbar_title)) {
            mTitleTv.text = ta.getText(R.styleable.OrchestraToolbar_title)
        }

        if (ta.hasValue(R.styleable.OrchestraToolbar_menu_icon)) {
            mMenuIcIv.setImageDrawable(ta.getDrawable(R.styleable.OrchestraToolbar_menu_icon))
        }

        if (ta.hasValue(R.styleable.OrchestraToolbar_right_icon)) {
            mRightIcIv.setImageDrawable(ta.getDrawable(R.styleable.OrchestraToolbar_right_icon))
        } else {
            // INVISIBLE keeps the icon's space in the layout, so the title's position does not
            // depend on whether an icon is set.
            mRightIcIv.visibility = View.INVISIBLE
        }

        // The typed array is released here and must not be read after this call.
        ta.recycle()
    }

    companion object
}
