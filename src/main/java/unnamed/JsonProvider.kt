package unnamed

import com.bradalia.core.api.utilities.serialization.moshi.common.JodaDateTimeAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

/** The app's shared Moshi: Joda date-times as ISO strings, Kotlin classes by their constructors. */
object JsonProvider {
    private val moshi: Moshi = Moshi.Builder()
        .add(JodaDateTimeAdapter())
        .addLast(KotlinJsonAdapterFactory())
        .build()

    @JvmStatic
    fun mapper(): Moshi = moshi
}
