/*
 * Composes a full-screen profile page: a scaffold whose top bar always has a back action and shows
 * a close icon only when onClose is given. Below it come a profile header built from the subtitle,
 * detail and image, then the caller's content, with an overlay drawn above everything. The
 * formatter supplies the header's formatted text and defaults to the locally provided one.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter

@Composable
fun ProfileHeaderContainer(
  formatter: DisplayDateFormatter = LocalFormatters.current,
  modifier: Modifier = Modifier,
  title: String,
  subtitle: String?,
  detail: String?,
  imageUrl: String?,
  showEdit: Boolean = false,
  snackbarHost: @Composable () -> Unit = DefaultCallbacks.snackbarHost(),
  onEdit: () -> Unit = ::noOpAction,
  onBack: () -> Unit = ::noOpSecondaryAction,
  onClose: (() -> Unit)? = null,
  overlay: @Composable () -> Unit = DefaultCallbacks.overlay(),
  content: @Composable () -> Unit,
) = Box(
  modifier = modifier.fillMaxSize(),
  contentAlignment = Alignment.TopStart
) {
  Scaffold(
    topBar = {
      AppTopBar(
        title = title,
        navIconRes = IconType.ARROW_LEFT.resId,
        onNavClick = onBack,
        actionIconRes = if (onClose != null) IconType.XMARK.resId else null,
        onActionClick = onClose ?: {}
      )
    },
    snackbarHost = { snackbarHost() }
  ) { padding ->
    Column(
      modifier = Modifier
        .padding(padding)
        .fillMaxSize(),
      verticalArrangement = Arrangement.Top,
      horizontalAlignment = Alignment.Start
    ) {
      // No painter is created when imageUrl is null, so the header gets a null photo.
      val image = imageUrl?.let { rememberAsyncImagePainter(model = it) }
      // A null subtitle shows as an empty name, yet formatName still receives the null.
      profileHeader(
        modifier = Modifier.defaultMinSize(minHeight = 84.dp),
        name = subtitle ?: "",
        formattedLocationTags = formatter.formatName(subtitle),
        formattedLocationName = detail?.let { formatter.formatDetail(it) },
        photo = image,
        editIcon = if (showEdit) IconType.PENCIL else null,
        onEdit = onEdit
      )
      content()
    }
  }

  // Emitted after the Scaffold in the same Box, so it draws over the whole page.
  overlay()

}

private fun noOpAction() {}
private fun noOpSecondaryAction() {}
