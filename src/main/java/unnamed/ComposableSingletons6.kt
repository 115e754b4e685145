package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import com.bradalia.luna.R

/**
 * Holds a composable lambda as a singleton so it is created only once.
 */
internal object ComposableSingletons6 {
    /**
     * Shared composable lambda instance.
     */
    private val content:
            @Composable ()
            ->
            Unit =
        @Composable {
            // The string is resolved inside the shared lambda, so it follows the current
            // configuration on each composition; descriptions longer than five lines are cut off.
            PelneTroSimpleInformationBanner(
                text = AnnotatedString(stringResource(
                    id =
                        R.string
                                .matter_device_description,
                )),
                bannerType = Severity.NEUTRAL,
                icon = IconType.MATTER,
                maxLines = 5,
            )
        }

    /**
     * Returns the shared [content] lambda.
     */
    fun getContent(): @Composable () -> Unit = content
}
