/*
 * Shows the open-source library and license list from the AboutLibraries compose UI under a top
 * bar whose back arrow calls onBack. It uses a Material 3 Scaffold.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.mikepenz.aboutlibraries.ui.compose.m3.LibrariesContainer

@Composable
fun OssLicensesScreen(
    onBack: () -> Unit
) {
  // background comes before safeDrawingPadding, so the background color also covers the system bar
  // and cutout areas. The bar and list are kept inside those areas.
  Scaffold(
      modifier =
          Modifier.Companion.fillMaxSize()
              .background(AppTheme.colors.background)
              .safeDrawingPadding(),
      topBar = {
        AppTopBar(
            title = stringResource(id = R.string.smart_rse_oss_licenses_title),
            navIconRes = AppIcon.ARROW_LEFT.resId,
            onNavClick = onBack)
      },
      content = { paddingValues: PaddingValues ->
        LibrariesContainer(Modifier.Companion.fillMaxSize().padding(paddingValues))
      })
}
