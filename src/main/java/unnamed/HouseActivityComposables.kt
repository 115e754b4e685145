/*
 * Holds three composable lambdas that draw a ConnectivitySheetVariant's header, content or footer,
 * drawing nothing for null.
 */
package unnamed

import androidx.compose.runtime.Composable

internal object HouseActivityComposables {
    val bottomSectionLambda: @Composable (ConnectivitySheetVariant?) -> Unit = { it?.Footer() }

    val middleSectionLambda: @Composable (ConnectivitySheetVariant?) -> Unit = { it?.Content() }

    val topSectionLambda: @Composable (ConnectivitySheetVariant?) -> Unit = { it?.Header() }
}
