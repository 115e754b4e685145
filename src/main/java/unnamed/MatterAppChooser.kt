/*
 * Shows a modal bottom sheet from which the user picks one Matter app out of a horizontally
 * scrolling row of icons and labels. MatterAppChooser stacks a drag handle, a title, a description
 * and a divider above that row, and AppChooserDragHandle draws the handle as a rounded bar sized
 * from theme dimensions. Unless the caller passes its own sheet state, the sheet starts expanded.
 * Tapping an item starts the hide animation in a composition-scoped coroutine and passes that item
 * to onAppSelected. The layout's main content is empty, so only the scrim and the sheet are drawn.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bradalia.luna.ui.settings.matter.setup.connect.MatterAppData
import kotlinx.coroutines.launch

/**
 * Draws the sheet's grab bar as a Spacer with a background. The corner radius is half the bar's
 * height, so both ends are fully round: a height of 4.dp would give a radius of 2.dp.
 */
@Composable
private fun AppChooserDragHandle(modifier: Modifier) {
    val size = AppTheme.dimensions.dragHandleHeight
    Spacer(
        modifier = modifier.size(width = AppTheme.dimensions.dragHandleWidth, height = size)
            .background(
                color = AppTheme.colors.dragHandleColor,
                shape = RoundedCornerShape(size = Dp(size.value / 2)),
            )
    )
}

/**
 * Apps appear in list order, left to right. An empty list still shows the header and divider above
 * an empty row. The default state is remembered across recompositions and starts Expanded, so the
 * sheet is open on first composition with no show call.
 */
@Composable
fun MatterAppChooser(
    apps: List<MatterAppData>,
    sheetState: ModalBottomSheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Expanded),
    onAppSelected: (MatterAppData) -> Unit
) {
    // Only the top corners are rounded because the sheet rises from the bottom edge. The empty
    // content lambda leaves nothing behind the scrim.
    ModalBottomSheetLayout(
        sheetContent = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                AppChooserDragHandle(
                    modifier = Modifier.padding(
                        top = AppTheme.dimensions.dragHandleTopPadding,
                        bottom = AppTheme.dimensions.dragHandleBottomPadding
                    )
                )
                Text(
                    modifier = Modifier.padding(top = 16.dp),
                    text = stringResource(id = R.string.connect_matter_app_picker_title),
                    style = TextStyle(
                        fontSize = 19.sp,
                        lineHeight = 24.sp,
                        fontFamily = AppFontFamilies.secondaryFontFamily,
                        fontWeight = FontWeight(600),
                        color = Color(0xFF262626),
                        textAlign = TextAlign.Center
                    ),
                )
                Text(
                    modifier = Modifier.padding(top = 24.dp, start = 32.dp, end = 32.dp, bottom = 32.dp),
                    text = stringResource(id = R.string.connect_matter_app_picker_description),
                    style = TextStyle(
                        fontSize = 14.sp,
                        lineHeight = 24.sp,
                        fontFamily = AppFontFamilies.secondaryFontFamily,
                        fontWeight = FontWeight(500),
                        color = Color(0xFF666666),
                        textAlign = TextAlign.Center,
                    ),
                )
                Divider()
                // hide() is a suspend function, so the click handler needs a coroutine scope. This
                // scope is cancelled when the chooser leaves composition, which also stops any
                // running hide animation.
                val scope = rememberCoroutineScope()
                LazyRow(
                    modifier = Modifier.fillMaxWidth()
                        .padding(bottom = 8.dp),
                    contentPadding = PaddingValues(8.dp)
                ) {
                    // Items are built by index with no key, so each one is identified by its
                    // position in apps.
                    items(
                        count = apps.size,
                    ) { index ->
                        val data = apps[index]
                        Column(
                            modifier = Modifier.clickable {
                                // Hide the sheet and report the chosen app at once
                                scope.launch {
                                    sheetState.hide()
                                }
                                // This runs before the hide animation finishes. If the caller
                                // removes the chooser in response, the scope is cancelled and the
                                // sheet disappears without finishing its slide.
                                onAppSelected(data)
                            }
                                .padding(8.dp)
                                .width(72.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top,
                        ) {
                            // The icon is converted to an ImageBitmap each time this item
                            // recomposes. Its content description is null because the label below
                            // already names the app.
                            Image(
                                bitmap = data.icon.asImageBitmap(),
                                null,
                                Modifier.size(dimensionResource(id = R.dimen.icon_width_height_regular)),
                            )
                            // The 72.dp column width bounds the label, so a long app name wraps
                            // onto more lines and stays centred under the icon.
                            Text(
                                modifier = Modifier.padding(top = 8.dp),
                                text = data.label,
                                style = TextStyle(
                                    fontSize = 12.sp,
                                    lineHeight = 16.sp,
                                    fontFamily = AppFontFamilies.secondaryFontFamily,
                                    fontWeight = FontWeight(600),
                                    color = Color(0xFF262626),
                                    textAlign = TextAlign.Center,
                                ),
                                textAlign = TextAlign.Center,
                            )
                        }
                    }
                }
            }
        },
        modifier = Modifier.fillMaxSize(),
        sheetState = sheetState,
        sheetShape = RoundedCornerShape(
            topStart = AppTheme.dimensions.sheetCornerRadius,
            topEnd = AppTheme.dimensions.sheetCornerRadius,
            bottomStart = 0.dp,
            bottomEnd = 0.dp
        ),
        scrimColor = AppTheme.colors.scrimColor,
        content = {},
    )
}
