package unnamed

import androidx.compose.runtime.Composable

/** A settings screen's top bar: its title and a navigation icon that calls backCallBack. */
@Composable
fun TopBar(
    header: String,
    iconRes: Int,
    backCallBack: () -> Unit,
) {
    AppTopBar(
        title = header,
        navIconRes = iconRes,
        onNavClick = backCallBack,
    )
}
