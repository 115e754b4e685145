/*
 * Hosts a two-screen animated navigation graph for a remote's group management, with a remote list
 * as the start screen and a group-selection screen that takes a group name argument. The system,
 * remote and house ids come from intent extras written by createIntent, and the shared view model
 * is built from the system and remote ids. Both screens use the same view model instance. Two
 * result launchers link out to other activities: one re-fetches the group list after a new group
 * is created, the other closes this activity after a remote reset.
 */
package com.bradalia.luna.windowactuators.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.navigation.NavType
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.bradalia.bennu.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.group.view.RemoteGroupListScreen
import com.bradalia.luna.windowactuators.group.viewmodel.RemoteGroupManagementViewModel
import com.bradalia.luna.windowactuators.group.viewmodel.RemoteGroupManagementViewModelFactory
import com.bradalia.luna.windowactuators.settings.WADeviceSettingsActivity
import com.google.accompanist.navigation.animation.AnimatedNavHost
import unnamed.DeviceSettingsType
import unnamed.LoggerProvider
import unnamed.RemoteGroupRoute
import unnamed.SelectGroupListScreen
import unnamed.defaultTransitionComposable

class RemoteGroupManagementActivity : BaseActivity() {

    /**
     * Lazy because the activity's intent is only attached after construction; a missing extra or
     * null intent yields an empty string rather than null.
     */
    private val systemId: String by lazy {
        intent?.getStringExtra("wa_system_id") ?: ""
    }

    private val remoteId: String by lazy {
        intent?.getStringExtra("wa_remote_id") ?: ""
    }

    private val houseId: String by lazy {
        intent?.getStringExtra("wa_house_id") ?: ""
    }

    /**
     * The factory receives the lazily resolved ids on the first access, so the intent must already
     * be attached by then, as it is from onCreate onward.
     */
    private val viewModel: RemoteGroupManagementViewModel by viewModels {
        RemoteGroupManagementViewModelFactory(systemId, remoteId)
    }

    /**
     * Registered as a property initializer so registration happens before the activity reaches
     * STARTED, which the Activity Result API requires. Only result code 1000 re-fetches;
     * cancellation or any other code leaves the current list unchanged.
     */
    private val newGroupLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == 1000)
                viewModel.fetchGroupList()
        }

    private val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Null result data or an absent extra compares as not equal to true, so the activity
            // stays open unless the reset flag is explicitly true.
            if (it.data?.getBooleanExtra("REMOTE_RESET_COMPLETE_KEY", false) == true)
                finish()
        }

    @OptIn(ExperimentalAnimationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            val navController = rememberNavController()
            AnimatedNavHost(
                navController,
                startDestination = routeNames.getValue(RemoteGroupRoute.REMOTE_LIST)
            ) {
                defaultTransitionComposable(routeNames.getValue(RemoteGroupRoute.REMOTE_LIST)) {
                    RemoteGroupListScreen(
                        statusBarColor = window.statusBarColor,
                        onBackClick = ::finish,
                        onSettingsClick = {
                            settingsLauncher.launch(
                                WADeviceSettingsActivity.createIntent(
                                    this@RemoteGroupManagementActivity,
                                    systemId,
                                    houseId,
                                    remoteId,
                                    DeviceSettingsType.REMOTE_SETTINGS
                                )
                            )
                        },
                        navHostController = navController,
                        getTitle = { getControlName(it) },
                        viewModel = viewModel
                    )
                }
                // The route template's placeholder must match the argument name declared here and
                // the key read from the back stack entry below.
                defaultTransitionComposable(
                    route = routeNames.getValue(RemoteGroupRoute.SELECT_GROUP_LIST),
                    arguments = listOf(navArgument("wa_remote_group_name") {
                        type = NavType.StringType
                    })
                ) {
                    SelectGroupListScreen(
                        viewModel,
                        navController,
                        it.arguments?.getString("wa_remote_group_name")
                    ) {
                        // Invoked from the select screen's trailing callback; the outcome is
                        // handled by newGroupLauncher, which refreshes the view model's list.
                        newGroupLauncher.launch(
                            NewWindowGroupActivity.createIntent(
                                context = this@RemoteGroupManagementActivity,
                                systemId = systemId,
                                houseId = houseId
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * The index is converted to text before formatting, so index 3 is passed to the string
     * resource as "3".
     */
    private fun getControlName(index: Int) =
        getString(R.string.remote_group_list_screen_control_name, index.toString())

    companion object {

        private val LOGGER = LoggerProvider.j(RemoteGroupManagementActivity::class.java.simpleName)

        // The extra keys written here must stay identical to those read by the lazy properties, or
        // the ids silently become empty strings.
        fun createIntent(
            context: Context?,
            systemId: String,
            remoteId: String,
            houseId: String
        ): Intent = Intent(context, RemoteGroupManagementActivity::class.java)
            .putExtra("wa_system_id", systemId)
            .putExtra("wa_remote_id", remoteId)
            .putExtra("wa_house_id", houseId)

        // Unknown routes fall back to the remote list
        private val routeNames = mapOf(
            RemoteGroupRoute.REMOTE_LIST to "REMOTE_LIST",
            RemoteGroupRoute.SELECT_GROUP_LIST to "SELECT_GROUP_LIST/{wa_remote_group_name}"
        ).withDefault { "REMOTE_LIST" }
    }
}
