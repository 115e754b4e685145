/*
 * Builds the navigation graph for viewing a house's users, with the user list as the start screen
 * and an error screen whose route carries a failure type. Each destination object is built once,
 * when the graph is built, and shares the same controller and callbacks, so either screen can
 * navigate within this host or leave it through onNavigateBack.
 */
package com.bradalia.luna.ui.accessControl.viewUsers

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.bradalia.luna.ui.accessControl.model.UserItem
import android.content.Intent
import unnamed.EdgeToEdgeNavHost
import unnamed.addComposable

@Composable
fun AccessControlViewAllUsersNavHost(
    onNavigateBack: () -> Unit,
    houseId: String,
    onUserSelected: (UserItem) -> Intent,
    navController: NavHostController = rememberNavController()
) {
    EdgeToEdgeNavHost(
        modifier = Modifier.fillMaxSize(),
        navController = navController,
        startDestination = "userList"
    ) {
        addViewUsersDestinations(houseId, onNavigateBack, onUserSelected, navController)
    }
}

internal fun NavGraphBuilder.addViewUsersDestinations(
    houseId: String,
    onNavigateBack: () -> Unit,
    onUserSelected: (UserItem) -> Intent,
    navController: NavHostController
) {
    val userListDestination = UserListDestination(houseId, onNavigateBack, onUserSelected, navController)
    // This route must match startDestination in the host above, or the graph has no valid start
    // screen.
    addComposable("userList") { navBackStackEntry ->
        with(userListDestination) { Content(navBackStackEntry) }
    }
    val errorDestination = ErrorDestination(navController, onNavigateBack)
    // UserListDestination fills the errorType placeholder with an enum name, and ErrorDestination
    // parses it back.
    addComposable("error/{errorType}") { navBackStackEntry ->
        with(errorDestination) { Content(navBackStackEntry) }
    }
}
