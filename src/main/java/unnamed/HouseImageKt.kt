@file:JvmName("HouseImageKt")

package unnamed

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import com.bradalia.luna.model.House

/**
 * Loads via Glide from this house's imageUrl, with the ic_house_default_image drawable also
 * supplied.
 */
@SuppressLint("CheckResult")
fun House.loadHouseImage(context: Context): RequestBuilder<Bitmap> {
    return Glide.with(context).asBitmap()
        .load(imageUrl)
        // With no error or fallback drawable set, Glide also shows the placeholder for a null
        // imageUrl and for a failed load.
        .placeholder(R.drawable.ic_house_default_image)
}
