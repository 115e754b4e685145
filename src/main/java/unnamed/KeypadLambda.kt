/*
 * Draws a drawable image across the full width of the given modifier. FillWidth scaling makes the
 * height follow the image's aspect ratio, and a string resource serves as its content description.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

object KeypadLambda {
    @Composable
    fun Content(parentModifier: Modifier) {
        val modifier = parentModifier.fillMaxWidth()
        Image(painterResource(R.drawable.augustlogo), stringResource(R.string.auglogo_cdesc), modifier, contentScale = ContentScale.FillWidth)
    }
}
