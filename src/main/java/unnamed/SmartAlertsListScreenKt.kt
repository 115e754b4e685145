/*
 * Composes the smart alerts list screen and its row and banner helpers. SmartAlertsListScreen
 * collects the view model's uiState and the lifecycle state. It checks the bridge once, refetches
 * alerts on each resume, and lays out a Scaffold with two floating buttons, a pull-to-refresh list
 * and an optional bottom banner. The list rows end up in SmartAlertListItem, which picks an icon
 * for each alert and may ask the view model to load a user thumbnail. The banner text comes from
 * getBridgeStatusText, which delegates to buildBridgeStatusText.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.bradalia.luna.model.schedule.SmartAlert
import com.bradalia.luna.ui.smartAlerts.SmartAlertsListViewModel
import unnamed.TextLabel.paragraphSmallText
import coil.compose.rememberAsyncImagePainter

/**
 * Entry point used by the banner; it returns exactly what buildBridgeStatusText returns.
 */
fun getBridgeStatusText(context: Context, isLockHasBridge: Boolean, isLockBridgeOnline: Boolean): String {
    return buildBridgeStatusText(context, isLockHasBridge, isLockBridgeOnline)
}

/**
 * Only a lock whose bridge is offline gets the offline text. hasBridge=true with online=true, and
 * hasBridge=false, both give the no-bridge intro, so isLockBridgeOnline matters only when
 * isLockHasBridge is true.
 */
fun buildBridgeStatusText(context: Context, isLockHasBridge: Boolean, isLockBridgeOnline: Boolean): String {
    val defaultText = context.getString(R.string.smart_alerts_no_bridge_intro)
    return if (isLockHasBridge) {
        if (isLockBridgeOnline) defaultText
        else context.getString(R.string.smart_alerts_bridge_offline_intro)
    } else {
        context.getString(R.string.smart_alerts_no_bridge_intro)
    }
}

@Composable
fun SmartAlertListItem(
    smartAlert: SmartAlert,
    viewModel: SmartAlertsListViewModel,
    userThumbnailUrls: Map<String, String?>,
    onClick: () -> Unit = {},
) {
    // Only alerts of type "user" look at userID; every other type uses its own alertDrawable.
    val imageIcon = if (smartAlert.alertType == "user") {
        val userID = smartAlert.userID
        when {
            // A user alert with no user id gets the generic person icon.
            userID == null -> {
                painterResource(R.drawable.ic_smart_alert_person)
            }
            // "anyuser" is matched before the map lookup, so it never triggers a thumbnail load.
            userID == "anyuser" -> {
                painterResource(R.drawable.ic_smart_alert_user_any)
            }
            // containsKey is checked rather than the value, so a user whose entry holds a null or
            // empty URL keeps the placeholder and is not requested again.
            userThumbnailUrls.containsKey(userID) -> {
                val userImageUrl = userThumbnailUrls[userID]
                if (!userImageUrl.isNullOrEmpty()) {
                    // Loads the image from the URL asynchronously; the painter is remembered at
                    // this position in the composition.
                    rememberAsyncImagePainter(model = userImageUrl)
                } else {
                    painterResource(R.drawable.ic_smart_alert_person)
                }
            }
            else -> {
                // Thumbnail not known yet: ask the view model to load it
                viewModel.loadUserThumbnailUrlByUserId(userID)
                // The load request runs in the composable body, so it repeats on each
                // recomposition until the map gains this user's key. The placeholder shows until
                // then.
                painterResource(R.drawable.ic_smart_alert_person)
            }
        }
    } else {
        painterResource(smartAlert.alertDrawable)
    }

    // The fully qualified name selects the ui.smartAlerts function instead of this one. The row
    // text is the alert's human-readable form for the current context.
    com.bradalia.luna.ui.smartAlerts.SmartAlertListItem(
        paddingValues = PaddingValues(
            horizontal = AppTheme.dimens.horizontalPadding,
            vertical = AppTheme.dimens.verticalPadding
        ),
        verticalAlignment = Alignment.Top,
        iconPainter = imageIcon,
        text = smartAlert.toHumanString(LocalContext.current),
        onClick = { onClick() }
    )
}

@OptIn(
    androidx.compose.material3.ExperimentalMaterial3Api::class,
    androidx.compose.ui.ExperimentalComposeUiApi::class,
)
@Composable
fun SmartAlertsListScreen(
    viewModel: SmartAlertsListViewModel,
    onAlert: (SmartAlert) -> Unit = {},
    onAdd: () -> Unit = {},
    onHelp: () -> Unit = {},
    onLearnMore: () -> Unit = {},
    onBannerDismiss: () -> Unit = {}
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    // Collecting the lifecycle state as Compose state lets the LaunchedEffect below restart
    // whenever that state changes.
    val lifecycleState = lifecycleOwner.lifecycle.currentStateFlow.collectAsState()
    val uiState = viewModel.uiState.collectAsState()

    // Keyed on Unit, so the bridge check runs once each time the screen enters composition, not on
    // every resume.
    LaunchedEffect(Unit) {
        viewModel.checkLockBridgeStatus()
    }

    val pullToRefreshState = rememberPullToRefreshState()

    // Restarts on each lifecycle change but fetches only on RESUMED. For example, RESUMED, then
    // STARTED while another screen covers it, then RESUMED again gives two fetches.
    LaunchedEffect(lifecycleState.value) {
        if (lifecycleState.value == Lifecycle.State.RESUMED) {
            viewModel.fetchSmartAlertsList()
        }
    }

    // The top bar's back arrow logs a navigation event and then calls onBannerDismiss, the only
    // callback it invokes.
    Scaffold(
        modifier = Modifier.semantics {
            // Exposes the testTag values below to UI tests as resource ids.
            testTagsAsResourceId = true
        },
        topBar = {
            AppTopBar(
                title = stringResource(R.string.smart_alerts_title),
                navIconRes = IconType.ARROW_LEFT.resId,
                onNavClick = {
                    ScreenViewTracker.trackNavigation(
                        currentScreen = "smart_alerts_list",
                        button = "smart_alerts_list_back_tapped",
                    )
                    onBannerDismiss()
                },
            )
        },
        floatingActionButton = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The warning-icon button tagged help_smart_alert calls onAdd with no condition.
                FloatingActionButton(
                    onClick = onAdd,
                    modifier = Modifier.testTag("help_smart_alert"),
                    shape = CircleShape,
                    containerColor = colorResource(id = R.color.accent_color),
                    contentColor = AppTheme.colors.onPrimaryColor,
                    content = warningIcon,
                )
                verticalSpacer16()
                // The plus button stays visible when canAddAlerts is false, but its click then
                // does nothing, and its colour switches to the divider colour.
                FloatingActionButton(
                    onClick = {
                        if (uiState.value.canAddAlerts) {
                            onLearnMore()
                        }
                    },
                    modifier = Modifier.testTag("add_smart_alerts"),
                    shape = CircleShape,
                    containerColor = if (uiState.value.canAddAlerts)
                        colorResource(id = R.color.primary_color)
                    else
                        colorResource(id = R.color.primary_devider_color),
                    content = plusIcon,
                )
                // While the banner shows, the extra bottom spacer lifts both buttons above it.
                if (uiState.value.showBanner) {
                    verticalSpacer80()
                }
            }
        },
        containerColor = colorResource(id = R.color.primary_background_color)
    ) { contentPadding ->
        Column(
            modifier = Modifier
                .padding(contentPadding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the refresh box all the height left after the optional banner.
            // isRefreshing drives the indicator, and onRefresh fetches the list again through the
            // view model.
            PullToRefreshBox(
                modifier = Modifier
                    .testTag("smart_alert_swipe_refresh_layout")
                    .fillMaxWidth()
                    .weight(1f),
                isRefreshing = uiState.value.isRefreshing,
                onRefresh = FetchSmartAlertsAction(viewModel),
                state = pullToRefreshState
            ) {
                // The refresh box's BoxScope is passed on so the content lays out inside it.
                SmartAlertsListContent(uiState, viewModel, onAlert).PullToRefreshContent(this)
            }

            if (uiState.value.showBanner) {
                Row(
                    modifier = Modifier
                        .testTag("end_banner")
                        .background(AppTheme.colors.bannerBackground)
                        .padding(AppTheme.dimens.horizontalPadding),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // For hasBridge=true and isBridgeOnline=false the offline intro shows; any
                    // other pair gives the no-bridge intro.
                    val bannerText = getBridgeStatusText(
                        context = context,
                        isLockHasBridge = uiState.value.hasBridge,
                        isLockBridgeOnline = uiState.value.isBridgeOnline
                    )
                    // weight(1f) lets the text take the row width left beside the optional Learn
                    // More button.
                    paragraphSmallText(
                        modifier = Modifier
                            .testTag("banner_text")
                            .padding(AppTheme.dimens.horizontalPadding)
                            .weight(1f),
                        text = bannerText,
                        color = AppTheme.colors.bannerTextColor,
                        textAlign = TextAlign.Center
                    )

                    // Learn More tertiary button
                    if (uiState.value.showLearnMore) {
                        // This button calls onHelp; onLearnMore is reached only through the plus
                        // button.
                        tertiaryButton(
                            modifier = Modifier.testTag("learn_more"),
                            text = stringResource(R.string.generic_learn_more).uppercase(),
                            colors = tertiaryColors(contentColor = AppTheme.colors.tertiaryButtonColor),
                            onClick = onHelp
                        )
                    }
                }
            }
        }
    }
}

/** The floating buttons' icons: the warning sign and the plus of "add". */
private val warningIcon: @Composable () -> Unit = { PelneTroIcon(icon = IconType.EXCLAMATION_TRIANGLE) }
private val plusIcon: @Composable () -> Unit = { PelneTroIcon(icon = IconType.PLUS) }
