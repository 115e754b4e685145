/*
 * Hosts an animated navigation graph of group-editing screens that all share one view model scoped
 * to this activity. The system and group ids arrive as intent extras written by createIntent, are
 * read lazily and are handed to the view model factory. Route strings come from routeNames, so the
 * graph and the screens that navigate agree on paths. The name-editing route carries an optional
 * string argument that seeds the initial name.
 */
package com.bradalia.luna.windowactuators.group

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.windowactuators.group.viewmodel.EditWindowGroupViewModel
import com.bradalia.luna.windowactuators.group.viewmodel.EditWindowGroupViewModelFactory
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.google.accompanist.navigation.animation.ExperimentalAnimationNavigationApi
import com.google.accompanist.navigation.animation.composable
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import unnamed.EditWindowGroupNameScreen
import unnamed.EditWindowGroupRoute
import unnamed.Logger4
import unnamed.LoggerProvider
import unnamed.ManageWindowGroupDevicesScreen
import unnamed.WindowGroupSettingsScreen
import unnamed.defaultTransitionComposable

class EditWindowGroupActivity : BaseActivity() {
    /**
     * Lazy, so the intent is read only when the view model is first built. A missing extra or a
     * null intent yields an empty string, not null.
     */
    private val groupId: String by lazy { intent?.getStringExtra("wa_group_id") ?: "" }
    private val systemId: String by lazy { intent?.getStringExtra("wa_system_id") ?: "" }
    /**
     * The factory runs only on first access, which happens inside setContent after super.onCreate.
     * The same instance survives configuration changes.
     */
    private val viewModel by viewModels<EditWindowGroupViewModel> {
        EditWindowGroupViewModelFactory(
            systemId,
            groupId,
        )
    }

    @OptIn(ExperimentalAnimationNavigationApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // Remembered so recomposition keeps the same back stack.
            val navController = rememberAnimatedNavController()
            // The start destination literal must equal the GROUP_SETTINGS entry in routeNames, or
            // the host has no matching route.
            AnimatedNavHost(
                navController = navController,
                startDestination = "GROUP_SETTINGS",
            ) {
                defaultTransitionComposable(
                    route = routeNames.getValue(EditWindowGroupRoute.GROUP_SETTINGS),
                ) {
                    // The close button ends the whole activity rather than popping the back stack.
                    WindowGroupSettingsScreen(
                        initialStatusBarColor = window.statusBarColor,
                        viewModel = viewModel,
                        navController = navController,
                        closeButtonClicked = ::finish,
                    )
                }
                // The route is a query pattern. Navigating to
                // "EDIT_GROUP_NAME?EditWindowGroupActivity.wa_device_name=Kitchen" passes
                // "Kitchen" as defaultGroupName, while plain "EDIT_GROUP_NAME" passes the default
                // empty string.
                defaultTransitionComposable(
                    route = routeNames.getValue(EditWindowGroupRoute.EDIT_GROUP_NAME),
                    arguments = listOf(
                        navArgument("EditWindowGroupActivity.wa_device_name") {
                            type = NavType.StringType
                            defaultValue = ""
                            // Allows an explicit null argument, which then reaches the screen as a
                            // null default name.
                            nullable = true
                        },
                    ),
                ) { navBackstackEntry ->
                    EditWindowGroupNameScreen(
                        initialStatusBarColor = window.statusBarColor,
                        viewModel = viewModel,
                        navController = navController,
                        defaultGroupName = navBackstackEntry.arguments?.getString("EditWindowGroupActivity.wa_device_name"),
                    )
                }
                defaultTransitionComposable(
                    route = routeNames.getValue(EditWindowGroupRoute.MANAGE_GROUP_DEVICES),
                ) {
                    ManageWindowGroupDevicesScreen(
                        initialStatusBarColor = window.statusBarColor,
                        viewModel = viewModel,
                        navController = navController,
                    )
                }

                composable(
                    route = "REMOVE_GROUP",
                ) {
                }
            }
        }
    }

    companion object {
        private val LOG: Logger4 = LoggerProvider.j(EditWindowGroupActivity::class.java.simpleName)

        // Routes without an entry fall back to the group settings screen
        val routeNames: Map<EditWindowGroupRoute, String> = mapOf(
            EditWindowGroupRoute.GROUP_SETTINGS to "GROUP_SETTINGS",
            EditWindowGroupRoute.EDIT_GROUP_NAME to "EDIT_GROUP_NAME?EditWindowGroupActivity.wa_device_name={EditWindowGroupActivity.wa_device_name}",
            EditWindowGroupRoute.MANAGE_GROUP_DEVICES to "MANAGE_GROUP_DEVICES",
        ).withDefault { "GROUP_SETTINGS" }

        /**
         * The extra keys here must match the ones read by the lazy groupId and systemId fields.
         */
        fun createIntent(
            context: Context?,
            systemId: String,
            groupId: String,
        ): Intent {
            return Intent(context, EditWindowGroupActivity::class.java)
                .putExtra("wa_system_id", systemId)
                .putExtra("wa_group_id", groupId)
        }
    }
}
