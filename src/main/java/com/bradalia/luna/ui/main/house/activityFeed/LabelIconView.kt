/*
 * Shows a main image with a smaller label image inside one FrameLayout inflated from
 * R.layout.layout_label_icon. Each constructor inflates the layout and finds the two ImageViews.
 * The two load methods then give Glide a URL with the same ic_user placeholder and error drawable
 * and a CircleCropTransformation.
 */
package com.bradalia.luna.ui.main.house.activityFeed

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import unnamed.CircleCropTransformation

@StabilityInferred(parameters = 0)
class LabelIconView : FrameLayout {
    /**
     * Set in inflateViews from R.id.iv_user; loadMainImage does nothing while it is still null.
     */
    private var mainView: ImageView? = null
    /**
     * Public, unlike mainView, so code outside this class can reach the ImageView found at
     * R.id.iv_icon_label.
     */
    var labelView: ImageView? = null

    constructor(context: Context) : super(context) {
        inflateViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflateViews(context)
    }

    /**
     * Inflates with this view as parent, so the layout's children become this view's children
     * before they are looked up; each cast throws ClassCastException if its ID is not an
     * ImageView.
     */
    private fun inflateViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_label_icon, this)
        mainView = findViewById<View>(R.id.iv_user) as ImageView
        labelView = findViewById<View>(R.id.iv_icon_label) as ImageView
    }

    fun loadMainImage(mainUrl: String?) {
        val options = RequestOptions()
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .transform(CircleCropTransformation())
        mainView?.let {
            Glide.with(context)
                .load(mainUrl)
                .apply(options)
                .into(it)
        }
    }

    fun loadLabelImage(labelUrl: String?) {
        val options = RequestOptions()
            .placeholder(R.drawable.ic_user)
            .error(R.drawable.ic_user)
            .transform(CircleCropTransformation())
        labelView?.let {
            // Sets the visibility of this container, not of labelView, so a hidden LabelIconView
            // shows again once a label is loaded.
            visibility = View.VISIBLE
            Glide.with(context)
                .load(labelUrl)
                .apply(options)
                .into(it)
        }
    }
}
