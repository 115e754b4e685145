/*
 * Holds one composable lambda that emits no UI, for use where a content slot is required but
 * nothing should be drawn.
 */
package unnamed

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

object BottomSheets {
    // Composable that draws nothing.
    val emptyContentLambda: Function2<Composer, Int, Unit> =
        composableLambdaInstance(
            -1245727433,
            false,
            object : Function2<Composer, Int, Unit> {
                override fun invoke(
                    composer: Composer,
                    num: Int
                ) {
                    // Both branches draw nothing. Skipping only lets the composer jump past this
                    // group when it reports that it may.
                    if ((num and 0xb) == 2 && composer.skipping) {
                        composer.skipToGroupEnd()
                    }
                }
            }) as Function2<Composer, Int, Unit>
}
