/*
 * Shows a LunaVideoController's player view inside Compose and keeps the controller across
 * recreation. rememberVideoController creates a controller starting at position 0 and saves it
 * with a map Saver that stores position and volume as strings. On restore, a new controller is
 * built from the saved position and the volume is reassigned. LunaVideoPlayer embeds the
 * controller's one view through AndroidView, so the same view object moves between hosts.
 */
package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.saveable.mapSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.LifecycleOwner
import com.talrabex.videoplayer.LunaVideoPlayerView

@Composable
fun LunaVideoPlayer(
    modifier: Modifier = Modifier,
    videoController: LunaVideoController,
    controlsVisible: Boolean = false
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on Unit, this runs once each time the player enters composition, so later changes to
    // controlsVisible aren't pushed to the view here.
    LaunchedEffect(key1 = Unit) {
        videoController.playerView.setControlsVisible(controlsVisible)
    }
    AndroidView(modifier = modifier, factory = { context ->
        createPlayerView(videoController, controlsVisible, lifecycleOwner, context)
    })
}

private fun createPlayerView(
    controller: LunaVideoController,
    controlsVisible: Boolean,
    lifecycleOwner: LifecycleOwner,
    context: Context
): LunaVideoPlayerView = controller.playerView.apply {
    // The view is reused across compositions, so detach it from any previous parent first
    if (this.parent != null) {
        (this.parent as ViewGroup).removeView(this)
    }
    setControlsVisible(controlsVisible)
    addLifecycleObserver(lifecycleOwner)
}

fun videoControllerSaver(context: Context): Saver<LunaVideoController, Any> = mapSaver(
    save = { controller -> saveVideoController(controller) },
    restore = { map -> restoreVideoController(context, map) }
)

private fun SaverScope.saveVideoController(controller: LunaVideoController) =
    mapOf(
        "position" to controller.position.toString(),
        "volume" to controller.playerView.volume.toString()
    )

/**
 * A missing key reads as null, which toString turns into the text "null", so toLong or toFloat
 * would then throw NumberFormatException.
 */
private fun restoreVideoController(context: Context, map: Map<String, Any?>) =
    LunaVideoController(context, map["position"].toString().toLong()).apply {
        playerView.volume = map["volume"].toString().toFloat()
    }

@Composable
fun rememberVideoController(): LunaVideoController {
    val context = LocalContext.current
    return rememberSaveable(saver = videoControllerSaver(context)) {
        createVideoController(context)
    }
}

private fun createVideoController(context: Context) = LunaVideoController(context, 0L)
