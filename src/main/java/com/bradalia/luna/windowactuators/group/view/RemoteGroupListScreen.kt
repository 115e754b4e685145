/*
 * Shows a remote's groups as a scrollable list, with a top bar titled by the remote's name and
 * with success and failure banners, all driven by RemoteGroupManagementViewModel. On entering
 * composition it asks the view model to fetch the list. Each state collected from getState() then
 * goes to handleProcessing, handleSuccess or handleFailure, which copy data into local state or
 * raise a banner after a 300 ms pause. Only a SUPER_USER gets the cog action and clickable cards;
 * a tap stores a GroupPosition in the view model and navigates to the group selection route.
 * Leaving composition resets the view model's state.
 */
package com.bradalia.luna.windowactuators.group.view

import androidx.annotation.ColorInt
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.rememberNavController
import com.bradalia.bennu.R
import com.bradalia.luna.ui.common.DisposableEffectWithLifecycle
import com.bradalia.luna.utils.viewmodel.ViewModelState
import com.bradalia.luna.windowactuators.group.viewmodel.RemoteGroupManagementViewModel
import com.bradalia.luna.windowactuators.model.RemoteSettingGroupInfo
import com.bradalia.luna.windowactuators.model.group.AssignGroupError
import com.bradalia.luna.windowactuators.model.setup.WaSystemUserType
import com.pelnetro.design.composables.banner.NegativeBanner
import com.pelnetro.design.composables.banner.PositiveBanner
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ActuatorBasicCardView
import unnamed.ActuatorTopBar
import unnamed.AppTheme
import unnamed.DesignIcon
import unnamed.Logger4
import unnamed.LoggerProvider

/**
 * onToStringGroupIndex turns the offset card index into the label used as controller name, route
 * argument and banner text; with its default every selection yields an empty label, giving the
 * route "SELECT_GROUP_LIST/".
 */
@Composable
internal fun RemoteGroupListScreen(
    @ColorInt backgroundColor: Int,
    groupManagementViewModel: RemoteGroupManagementViewModel = viewModel(),
    groupNavController: NavController = rememberNavController(),
    onNavigateToBack: () -> Unit = {},
    onNavigateToRemoteSetting: () -> Unit,
    onToStringGroupIndex: (Int) -> String = { "" },
) {
    val scope = rememberCoroutineScope()

    // Banner flags use plain remember, so a visible banner is not restored after the activity is
    // recreated, unlike the saveable values below.
    val successBanner = remember { mutableStateOf(false) }
    val failureBanner = remember { mutableStateOf(false) }
    // Holds the label from onToStringGroupIndex, not a group ID from the data; both banner
    // messages read it.
    val selectedGroupID = rememberSaveable { mutableStateOf("") }
    // Every new state emitted here restarts the LaunchedEffect keyed on viewState below.
    val viewState by groupManagementViewModel.getState().collectAsState()
    // These three mirror the last RemoteGroupListData received and stay as they were when other
    // success states arrive.
    val remoteGroupList = rememberSaveable { mutableStateOf(listOf<RemoteSettingGroupInfo>()) }
    val remoteGroupName = rememberSaveable { mutableStateOf("") }
    val superUserType = rememberSaveable { mutableStateOf(WaSystemUserType.USER) }

    fun handleProcessing(state: ViewModelState.Loading) {
        logger.b("Processing in RemoteGroupListScreen")
    }

    fun handleSuccess(
        scope: CoroutineScope,
        remoteGroupName: MutableState<String>,
        remoteGroupList: MutableState<List<RemoteSettingGroupInfo>>,
        superUserType: MutableState<WaSystemUserType>,
        successBanner: MutableState<Boolean>,
        state: ViewModelState.Success<RemoteGroupManagementViewModel.GroupManagementState>,
    ) {
        // Only RemoteGroupListData and Linked change anything; other success payloads are just
        // logged.
        when (state.data) {
            is RemoteGroupManagementViewModel.GroupManagementState.RemoteGroupListData -> {
                remoteGroupName.value = state.data.remoteName
                remoteGroupList.value = state.data.remoteGroups
                superUserType.value = state.data.userType
            }

            is RemoteGroupManagementViewModel.GroupManagementState.Linked -> scope.launch {
                // Short pause before the banner is shown
                delay(300L)
                successBanner.value = true
            }

            else -> logger.b("viewState success with no process in RemoteGroupListScreen")
        }
    }

    fun handleFailure(
        scope: CoroutineScope,
        failureBanner: MutableState<Boolean>,
        state: ViewModelState.Failure,
    ) {
        // Only AssignGroupError raises the failure banner; any other cause is logged and the user
        // sees nothing.
        if (state.cause is AssignGroupError) {
            logger.y("viewState failure with AssignGroupError in RemoteGroupListScreen")
            scope.launch {
                // Short pause before the banner is shown
                delay(300L)
                failureBanner.value = true
            }
        } else {
            logger.y("viewState failure with no tag in RemoteGroupListScreen")
        }
    }

    // Releasing is tied to this lifecycle-aware helper's disposal, separate from the resetState
    // call in the plain DisposableEffect at the end.
    DisposableEffectWithLifecycle(
        onDispose = {
            groupManagementViewModel.release()
        },
    )

    // Each entry into composition loads the remote's name, groups and the user's type.
    LaunchedEffect(Unit) {
        groupManagementViewModel.fetchRemoteGroupList()
    }

    // Keyed on viewState, so consecutive equal states do not re-run the dispatch.
    LaunchedEffect(viewState) {
        when (val state = viewState) {
            is ViewModelState.Loading -> handleProcessing(state)
            is ViewModelState.Success -> handleSuccess(
                scope,
                remoteGroupName,
                remoteGroupList,
                superUserType,
                successBanner,
                state,
            )

            is ViewModelState.Failure -> handleFailure(scope, failureBanner, state)
        }
    }

    AppTheme {
        Surface(
            modifier = Modifier.fillMaxSize(),
        ) {
            Scaffold(
                topBar = {
                    ActuatorTopBar(
                        stringRes = remoteGroupName.value,
                        navigationIconRes = DesignIcon.ARROW_LEFT.resId,
                        onNavigationClick = onNavigateToBack,
                        actionIconRes = when (superUserType.value) {
                            // Any user type other than SUPER_USER gets no action icon, though
                            // onActionClick is still passed.
                            WaSystemUserType.SUPER_USER -> DesignIcon.COG.resId
                            else -> null
                        },
                        onActionClick = onNavigateToRemoteSetting,
                    )
                },
            ) { paddingValue ->
                GroupListContent(
                    modifier = Modifier.padding(
                        paddingValue,
                    ),
                    groups = remoteGroupList.value,
                    superUserType = superUserType.value,
                    onSelectGroup = { index, linkedGroupID, remoteGroupId ->
                        selectedGroupID.value = onToStringGroupIndex.invoke(index)
                        groupManagementViewModel.setSelectedPosition(
                            RemoteGroupManagementViewModel.GroupPosition(
                                controllerName = selectedGroupID.value,
                                remoteGroupId = remoteGroupId,
                                groupId = linkedGroupID,
                            ),
                        )
                        groupNavController.navigate("SELECT_GROUP_LIST/${selectedGroupID.value}")
                    },
                )
            }
        }
        PositiveBanner(
            message = stringResource(R.string.remote_group_list_screen_positive_banner, selectedGroupID.value),
            isVisible = successBanner.value,
            backgroundColor = Color(backgroundColor),
            isDismissible = true,
            onVisibleChange = { successBanner.value = false },
        )
        NegativeBanner(
            message = stringResource(R.string.remote_group_list_screen_negative_banner, selectedGroupID.value),
            isVisible = failureBanner.value,
            backgroundColor = Color(backgroundColor),
            isDismissible = true,
            showIcon = true,
            onVisibleChange = { failureBanner.value = false },
        )
    }
    // Resetting on leave means a later visit starts from a fresh state before fetchRemoteGroupList
    // runs again.
    DisposableEffect(key1 = Unit) {
        onDispose {
            logger.y("RemoteGroupListScreen leave composition")
            groupManagementViewModel.resetState()
        }
    }
}

/**
 * Renders a fixed header item followed by one card per group; clicks are wired only for super
 * users.
 */
@Composable
private fun GroupListContent(
    modifier: Modifier,
    groups: List<RemoteSettingGroupInfo>,
    superUserType: WaSystemUserType,
    onSelectGroup: (index: Int, linkedGroupID: String?, remoteGroupID: String) -> Unit,
) {
    LazyColumn(
        modifier = modifier
            .fillMaxSize(),
    ) {
        // The header is always the first item, even when groups is empty.
        item {
            ActuatorRemoteBanner()
        }
        if (groups.isNotEmpty()) {
            val subImage = listOf(
                DesignIcon.DEVICE_WA_REMOTE_GROUP_2,
                DesignIcon.DEVICE_WA_REMOTE_GROUP_3,
                DesignIcon.DEVICE_WA_REMOTE_GROUP_4,
            )
            itemsIndexed(groups) { index, group ->
                val groupName = group.retrieveGroupName()
                // Icons follow position: index 0 gets GROUP_2, 1 gets GROUP_3, 2 gets GROUP_4, and
                // index 3 onward falls back to GROUP_1.
                val image = subImage.getOrNull(index) ?: DesignIcon.DEVICE_WA_REMOTE_GROUP_1
                val onClick = if (superUserType == WaSystemUserType.SUPER_USER) {
                    { onSelectGroup(index + 2, group.linkedGroup?.groupID, group.remoteGroupID) }
                } else {
                    // Non-super users get no click handler for their cards.
                    null
                }
                ActuatorBasicCardView(
                    titleResOrText = groupName,
                    painter = image,
                    onClick = onClick,
                )
            }
        }
    }
}

@Composable
private fun RemoteSettingGroupInfo.retrieveGroupName(): String {
    // Falls back to the "no group assigned" text when linkedGroup or its groupName is null.
    return linkedGroup?.groupName ?: stringResource(id = R.string.remote_group_list_screen_no_group_assigned)
}

/**
 * One file-level logger shared by the screen and its local handlers.
 */
private val logger: Logger4 = LoggerProvider.j("RemoteGroupListScreen")
