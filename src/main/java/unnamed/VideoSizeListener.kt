/*
 * A player listener that keeps an aspect-ratio state matched to the video's size and logs each
 * change.
 */
package unnamed

import android.util.Log
import androidx.compose.runtime.MutableState

class VideoSizeListener(
    private val aspectRatio: MutableState<Float>
) : PlayerListenerAdapter() {

    override fun onVideoSizeChanged(width: Int, height: Int) {
        Log.i("VideoPlayer", "video size $width x $height")
        // Width divided by height: for example, 1920 x 1080 gives about 1.78.
        aspectRatio.value = width.toFloat() / height.toFloat()
    }
}
