/*
 * Supplies PaddingValues for the top bar, body, footer and sheet areas, marked @Stable for Compose
 * recomposition.
 */
package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Stable

@Stable
interface ScaffoldPaddings {
    val topBarPadding: PaddingValues
    val bodyPadding: PaddingValues
    val footerPadding: PaddingValues
    val sheetPadding: PaddingValues
}
