@file:JvmName("HouseImageKt")

package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import com.bradalia.luna.model.House

/**
 * Loads via Glide from this house's imageUrl, with the ic_house_default_image drawable also
 * supplied.
 */
@SuppressLint("CheckResult")
fun House.loadHouseImage(context: Context): ype<Bitmap> {
    return com.bumptech.glide.a.t(context).l()
        .O0(imageUrl)
        .k(R.drawable.ic_house_default_image)
}
