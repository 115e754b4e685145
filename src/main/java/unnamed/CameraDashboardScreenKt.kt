/*
 * Draws a dashboard of doorbell cameras from the view model's state flow. DashboardHomeScreen
 * collects that state and owns the grid-or-list choice kept in AppPreferences, then hands both to
 * Content. Content shows a spinner, an error message or CameraList. CameraList adds
 * pull-to-refresh and the layout switch, then GridLayout or ColumnLayout turns each Doorbell into
 * a CameraThumbnail whose display data comes from cameraItemState and its resolve helpers.
 * Thumbnail clicks travel back up as callbacks to DashboardHomeScreen, which opens the settings or
 * live stream activity.
 */
package unnamed

import android.app.ActivityOptions
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.IconButton
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.bradalia.luna.R
import com.bradalia.luna.cameras.dashboard.viewmodel.CameraDashboardViewModel
import com.bradalia.luna.cameras.livestream.CameraLiveStreamActivity
import com.bradalia.luna.cameras.settings.CameraSettingsActivity
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.model.doorbell.settings.EagleSettings
import java.time.ZonedDateTime
import java.util.UUID
import kotlin.math.roundToInt

/**
 * Uses two fixed columns. Each cell's status comes from stateFor on every composition of that cell
 * rather than being cached, so it reflects the current Doorbell object. Unlike ColumnLayout, cells
 * here do not animate when their position in the list changes.
 */
@Composable
private fun GridLayout(
    modifier: Modifier = Modifier,
    list: List<Doorbell>,
    onSettings: (camera: Doorbell) -> Unit,
    onLiveStream: (camera: Doorbell) -> Unit,
    stateFor: (Doorbell) -> CameraStatus
) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(AppTheme.dimens.sectionSpacing),
        horizontalArrangement = Arrangement.spacedBy(AppTheme.dimens.contentSpacing)
    ) {
        // Cameras without an id are keyed by their position in the list
        itemsIndexed(
            items = list,
            key = { index, camera -> camera.id ?: index }
        ) { _, camera ->
            CameraThumbnail(
                title = camera.name,
                relativeTimeResolver = rememberDateResolver(),
                painter = getThumbnailPainter(camera),
                displayOptions = stateFor(camera),
                onSettingsClicked = { onSettings(camera) },
                onThumbnailClicked = { onLiveStream(camera) }
            )
        }
    }
}

/**
 * Only Hydra doorbells report a battery, and every other type gets NoBattery. A missing telemetry
 * reading counts as 0 and so shows Low. The reading is rounded before bucketing: 50.4 becomes 50
 * and shows Half, while 75.5 becomes 76 and shows Full.
 */
private fun resolveBatteryLevel(camera: Doorbell): CameraStatus.BatteryLevel {
    if (!isHydraDoorbell(camera)) {
        return CameraStatus.BatteryLevel.NoBattery
    }
    val batterySoc = camera.telemetry?.batterySoc ?: 0f
    val rounded = batterySoc.roundToInt()
    // Branches are tried in order, so 25 matches the first range and is Low, leaving Half for 26
    // to 50. Anything below 0 or above 100 falls through to NoBattery.
    return when (rounded) {
        in 0..25 -> CameraStatus.BatteryLevel.Low
        in 25..50 -> CameraStatus.BatteryLevel.Half
        in 51..75 -> CameraStatus.BatteryLevel.Sufficient
        in 76..100 -> CameraStatus.BatteryLevel.Full
        else -> CameraStatus.BatteryLevel.NoBattery
    }
}

/**
 * Maps the raw status string to a connection state. A null status and any string not listed here
 * both count as Offline, and standby is shown the same as online.
 */
private fun resolveStatus(camera: Doorbell): CameraStatus.ConnectionState {
    val status = camera.status ?: return CameraStatus.ConnectionState.Offline
    return when (status) {
        "doorbell_low_battery" -> CameraStatus.ConnectionState.LowBattery
        "standby" -> CameraStatus.ConnectionState.Online
        "doorbell_call_status_online" -> CameraStatus.ConnectionState.Online
        "doorbell_offline" -> CameraStatus.ConnectionState.Offline
        else -> CameraStatus.ConnectionState.Offline
    }
}

/**
 * Builds the display data for one thumbnail. The display mode only mirrors the flag the caller
 * passes in. A camera with no image timestamp is dated to the moment this state is built. A
 * timestamp that is present but not in the zoned ISO form that ZonedDateTime.parse expects makes
 * parse throw.
 */
private fun cameraItemState(
    camera: Doorbell,
    isGridMode: Boolean
): CameraStatus {
    val batteryState = resolveBatteryLevel(camera)
    val themeState = if (isGridMode) CameraStatus.DisplayMode.Grid else CameraStatus.DisplayMode.List
    val lastImage =
        camera.recentImage.timestamp
            ?.let { ZonedDateTime.parse(it) }
            ?: ZonedDateTime.now()
    val connectionState = resolveStatus(camera)
    val isEagleOff = isEagleDisabled(camera)
    // Arguments are positional, in CameraStatus's constructor order, and the third is always false
    // here.
    return CameraStatus(
        batteryState,
        themeState,
        false,
        lastImage,
        connectionState,
        isEagleOff
    )
}

/**
 * Builds a new Coil request for the camera's latest image URL on each composition.
 * rememberAsyncImagePainter keeps one painter per call site and loads whatever URL the current
 * request holds.
 */
@Composable
private fun getThumbnailPainter(camera: Doorbell): Painter {
    val context = LocalContext.current
    val request = ImageRequest.Builder(context)
        .data(camera.recentImage.url)
        .build()
    return rememberAsyncImagePainter(request)
}

/**
 * remember has no keys, so the lambda and the context it captured are created once per call site
 * and kept across recompositions. A later change of LocalContext does not reach that lambda.
 */
@Composable
fun rememberDateResolver(): (ZonedDateTime) -> String {
    val context = LocalContext.current
    return remember {
        { date: ZonedDateTime ->
            formatRelative(date, context)
        }
    }
}

private fun isHydraDoorbell(camera: Doorbell): Boolean {
    return camera.doorbellType == Doorbell.DoorbellType.Hydra
}

/**
 * True only when the settings are EagleSettings and the device is explicitly disabled. Other
 * settings types, a null device or a null enabled value all give false.
 */
private fun isEagleDisabled(camera: Doorbell): Boolean {
    val isEagleOff = (camera.doorbellSettings as? EagleSettings)
        ?.device
        ?.enabled
        ?.not()
    return isEagleOff == true
}

@Composable
private fun Content(
    state: CameraDashboardViewModel.ViewState,
    isGridMode: Boolean,
    onToggleLayout: () -> Unit,
    onRefresh: () -> Unit,
    onSettings: (camera: Doorbell) -> Unit,
    onLiveStream: (camera: Doorbell) -> Unit
) {
    // Holds the refresh flag last seen in a Success state. It is written during composition and
    // read only by the Success branch.
    var isRefreshing by remember { mutableStateOf(false) }
    when (state) {
        CameraDashboardViewModel.ViewState.Loading -> PelneTroProgressSpinnerModal()
        is CameraDashboardViewModel.ViewState.Failure -> {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                PelneTroIcon(
                    modifier = Modifier
                        .padding(AppTheme.dimens.contentSpacing)
                        .size(AppTheme.dimens.iconSize),
                    icon = IconType.INFO_CIRCLE,
                    tint = AppTheme.colors.iconTint
                )
                IconTextSpacer()
                BodyText(
                    modifier = Modifier.padding(horizontal = AppTheme.dimens.contentSpacing),
                    text = stringResource(R.string.camera_dash_error_message),
                    textAlign = TextAlign.Center
                )
            }
        }
        is CameraDashboardViewModel.ViewState.Success -> {
            // The pull-to-refresh indicator spins only when the view model both reports a refresh
            // and asks for the icon. A refresh without showRefreshIcon therefore runs with no
            // indicator.
            isRefreshing = state.isRefreshing && state.showRefreshIcon
            CameraList(
                state.cameras,
                isGridMode,
                isRefreshing,
                onRefresh,
                onToggleLayout,
                onSettings,
                onLiveStream
            )
        }
    }
}

@Composable
fun DashboardHomeScreen(viewModel: CameraDashboardViewModel) {
    val viewState by viewModel.state.collectAsState()
    val context = LocalContext.current
    // The saved layout is read once, when this composable first enters composition. After that the
    // local state is the source, and each toggle writes it back so the next visit starts in the
    // same mode.
    var isGridMode by remember { mutableStateOf(AppPreferences.isCameraGridMode()) }
    MainTheme {
        // Settings and live stream both open through the captured context with the same fade-in
        // and fade-out transition, passed as an options bundle. The live stream intent also
        // carries the current time in milliseconds, taken at click time.
        Content(
            state = viewState,
            isGridMode = isGridMode,
            onToggleLayout = {
                isGridMode = !isGridMode
                AppPreferences.setCameraGridMode(isGridMode)
                Unit
            },
            onRefresh = { viewModel.updateHouseCameras() },
            onSettings = { camera ->
                val options = ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
                        .toBundle()
                context.startActivity(
                    CameraSettingsActivity.createIntent(
                        context,
                        camera
                    ),
                    options
                )
                Unit
            },
            onLiveStream = { camera ->
                val options = ActivityOptions.makeCustomAnimation(
                    context,
                    R.anim.fade_in,
                    R.anim.fade_out
                )
                        .toBundle()
                context.startActivity(
                    CameraLiveStreamActivity.createIntent(
                        context,
                        camera,
                        System.currentTimeMillis()
                    ),
                    options
                )
                Unit
            }
        )
    }
}

/**
 * Wraps the list in a pull-to-refresh box. onRefresh runs when the user releases a pull past the
 * threshold, and the spinner follows the isRefreshing value from the caller rather than any state
 * of its own.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun CameraList(
    list: List<Doorbell>,
    isGridMode: Boolean,
    isRefreshing: Boolean,
    onRefresh: () -> Unit,
    onToggleLayout: () -> Unit,
    onSettings: (camera: Doorbell) -> Unit,
    onLiveStream: (camera: Doorbell) -> Unit
) {
    val pullRefreshState = rememberPullRefreshState(isRefreshing, onRefresh)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(bottom = AppTheme.dimens.sectionSpacing)
            .padding(horizontal = AppTheme.dimens.contentSpacing)
            .pullRefresh(pullRefreshState)
    ) {
        ColumnSpacer()
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With exactly one camera the layout switch is hidden and a spacer the height of the
            // icon takes its place. An empty list still shows the switch.
            if (list.size == 1) {
                ToggleSpacer()
            } else {
                IconSwitch(
                    Modifier.align(Alignment.End),
                    AppTheme.colors.toggleTint,
                    IconType.ONE_COLUMN_SWITCH,
                    IconType.TWO_COLUMN_SWITCH,
                    isGridMode,
                    onToggleLayout
                )
                ColumnSpacer()
            }
            // Each branch passes a stateFor that fixes the display mode to match the layout being
            // drawn.
            if (isGridMode) {
                GridLayout(
                    list = list,
                    onSettings = onSettings,
                    onLiveStream = onLiveStream,
                    stateFor = { item ->
                        cameraItemState(
                            camera = item,
                            isGridMode = true
                        )
                    }
                )
            } else {
                ColumnLayout(
                    list = list,
                    onSettings = onSettings,
                    onLiveStream = onLiveStream,
                    stateFor = { item ->
                        cameraItemState(
                            camera = item,
                            isGridMode = false
                        )
                    }
                )
            }
        }
        // Declared last inside the Box, so it draws above the list, centred at the top.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )
    }
}

/**
 * Uses the same item keying as GridLayout, in one centred column with contentSpacing gaps.
 * animateItemPlacement, which needs the experimental opt-in, moves a thumbnail smoothly to its new
 * slot when the list order changes, and relies on those stable keys to match items.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ColumnLayout(
    modifier: Modifier = Modifier,
    list: List<Doorbell>,
    onSettings: (camera: Doorbell) -> Unit,
    onLiveStream: (camera: Doorbell) -> Unit,
    stateFor: (Doorbell) -> CameraStatus
) {
    LazyColumn(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(AppTheme.dimens.contentSpacing),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Cameras without an id are keyed by their position in the list
        itemsIndexed(
            items = list,
            key = { index, camera -> camera.id ?: index }
        ) { _, camera ->
            CameraThumbnail(
                modifier = Modifier.animateItemPlacement(),
                title = camera.name,
                relativeTimeResolver = rememberDateResolver(),
                painter = getThumbnailPainter(camera),
                displayOptions = stateFor(camera),
                onSettingsClicked = { onSettings(camera) },
                onThumbnailClicked = { onLiveStream(camera) }
            )
        }
    }
}

// No file gives these spacers' sizes or the layout switch's drawing: the theme's spacings and icon
// size are used, and the switch shows the icon of the layout it is in.
@Composable
private fun IconTextSpacer() = Spacer(Modifier.height(AppTheme.dimens.contentSpacing))

@Composable
private fun ColumnSpacer() = Spacer(Modifier.height(AppTheme.dimens.sectionSpacing))

/**
 * CameraList uses this spacer in place of the switch when only one camera is shown.
 */
@Composable
private fun ToggleSpacer() = Spacer(Modifier.height(AppTheme.dimens.iconSize))

/**
 * Stateless: it never changes checked itself, so the icon only switches once the caller passes in
 * a new value after onToggle runs.
 */
@Composable
private fun IconSwitch(
    modifier: Modifier,
    tint: Color,
    uncheckedIcon: IconType,
    checkedIcon: IconType,
    checked: Boolean,
    onToggle: () -> Unit,
) {
    IconButton(modifier = modifier, onClick = onToggle) {
        PelneTroIcon(modifier = Modifier.size(AppTheme.dimens.iconSize), icon = if (checked) checkedIcon else uncheckedIcon, tint = tint)
    }
}
