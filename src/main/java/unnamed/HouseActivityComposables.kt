package unnamed

import androidx.compose.runtime.Composable

internal object HouseActivityComposables {
    /**
     * Each lambda draws nothing when the variant is null.
     */
    val bottomSectionLambda: @Composable (ConnectivitySheetVariant?) -> Unit = { it?.BottomSection() }

    val middleSectionLambda: @Composable (ConnectivitySheetVariant?) -> Unit = { it?.MiddleSection() }

    val topSectionLambda: @Composable (ConnectivitySheetVariant?) -> Unit = { it?.TopSection() }
}
