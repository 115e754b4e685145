/*
 * Holds one shared composable that draws the hamburger icon; its null contentDescription gives
 * accessibility services no label.
 */
package unnamed

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

object TopBarSingletons {
    val `lambda-1`: @Composable () -> Unit = {
        Icon(painterResource(IconType.HAMBURGER.resId), contentDescription = null)
    }
}
