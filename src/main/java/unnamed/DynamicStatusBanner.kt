/*
 * Shows a cross-fading banner of messages from the view model's banner flow, optionally limited to
 * one security area. When the flow holds a Success with several messages, a coroutine shows each
 * for five seconds and calls the refresh callback after the last. A single message is set
 * directly. The text lives in one remembered MutableState that AnimatedContent keys on, so every
 * change fades.
 */
package unnamed

import android.text.format.DateUtils
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.tween
import androidx.compose.animation.with
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.bradalia.luna.alarms.armDisarm.AlarmArmDisarmViewModel
import com.bradalia.luna.alarms.model.SecurityArea
import com.bradalia.luna.utils.viewmodel.OperationResult
import kotlinx.coroutines.delay

/**
 * Nothing is drawn unless the latest banner result is a Success.
 */
@Composable
fun DynamicStatusBanner(
    viewModel: AlarmArmDisarmViewModel,
    area: SecurityArea? = null,
    getDynamicBannerMessages: () -> Unit,
) {
    // Remembered so the cycling coroutine and later recompositions share one text value.
    val messageText = remember { mutableStateOf("") }
    // collectAsState recomposes this function whenever the flow emits a new result.
    val bannerResult = viewModel.getBannerFlow().collectAsState().value
    if (bannerResult is OperationResult.Success) {
        val messages: DynamicBannerMessages =
            if (area != null) {
                // Only messages whose resourceId equals the area's id are kept; if none match, the
                // text is never set.
                DynamicBannerMessages(bannerResult.value.messages.filter { it.resourceId == area.areaId })
            } else {
                DynamicBannerMessages(bannerResult.value.messages)
            }

        if (messages.messages.size > 1) {
            // Cycles through the messages forever and asks for fresh ones after the last one was shown
            LaunchedEffect(messages.messages) {
                while (true) {
                    messages.messages.forEach { msg ->
                        messageText.updateMessage(msg.message)

                        delay(5 * DateUtils.SECOND_IN_MILLIS)

                        // With messages A, B, C, the callback runs after C's five seconds, then
                        // the loop starts again from A.
                        if (msg == messages.messages.last()) {
                            getDynamicBannerMessages()
                        }
                    }
                }
            }
        } else if (messages.messages.isNotEmpty()) {
            // One message is set during composition; an empty list leaves the previous text in
            // place.
            messageText.setMessageText(messages.messages.first().message)
        }

        // Passing crossFadeTransform(400) fades the old text out over 0–400 ms and the new text in
        // over 200–600 ms.
        AnimatedContent(
            targetState = messageText.getMessageText(),
            transitionSpec = {
                crossFadeTransform(400)
            },
            content = DynamicStatusBannerSingletons.bannerContent,
        )
    }
}

/**
 * Delegates to setMessageText.
 */
private fun MutableState<String>.updateMessage(message: String) {
    this.setMessageText(message)
}

private fun MutableState<String>.setMessageText(message: String) {
    this.value = message
}

private fun MutableState<String>.getMessageText(): String = this.value

/**
 * Creates a transform that cross fades between two contents over [durationMillis],
 * delaying the fade in by [initialDelayTimeMillis].
 */
@OptIn(ExperimentalAnimationApi::class)
private fun AnimatedContentTransitionScope<*>.crossFadeTransform(
    durationMillis: Int,
    initialDelayTimeMillis: Int = 200,
): ContentTransform {
    // Only the fade-in gets the delay, so both texts overlap for part of the transition instead of
    // swapping at once.
    return (
        fadeIn(
            animationSpec =
                tween(
                    durationMillis = durationMillis,
                    delayMillis = initialDelayTimeMillis,
                ),
        ) with
            fadeOut(
                animationSpec =
                    tween(
                        durationMillis = durationMillis,
                        delayMillis = 0,
                    ),
            )
    )
}
