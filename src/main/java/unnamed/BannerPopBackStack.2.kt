package unnamed

import androidx.navigation.NavHostController

/**
 * One instance is remembered per controller; pops the top destination and ignores the result.
 */
internal class BannerPopBackStack(private val `$receiver`: NavHostController) :
    Function0<Unit> {
    override operator fun invoke() {
        `$receiver`.popBackStack()
    }
}
