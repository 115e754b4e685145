// Stand-in for the Google Home APIs' entry class (com.google.home, which no registry serves): the
// states of its account token fetch, which the app's Google Home code reads, and the client, which
// on this host has no Google Home to reach (see HomeClient).
package com.google.home

import android.content.Context
import androidx.activity.result.ActivityResultCaller
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class Home {
    object Auth {
        enum class TokenFetchState { TOKEN_FETCH_SUCCESSFUL, TOKEN_FETCH_UNSUCCESSFUL }
    }

    companion object {
        @JvmStatic
        fun getClient(context: Context, homeConfig: HomeConfig): HomeClient = object : HomeClient {
            override fun hasPermissions(): Flow<PermissionsState> =
                flowOf(PermissionsState.PERMISSIONS_STATE_UNAVAILABLE)

            override fun devices(): Flow<Set<HomeDevice>> = flowOf(emptySet())

            override fun structures(): Flow<Set<Structure>> = flowOf(emptySet())

            // Without Google Home there is no permission screen to launch.
            override fun registerActivityResultCallerForPermissions(caller: ActivityResultCaller) {}

            override suspend fun requestPermissions(forceLaunch: Boolean) {}
        }
    }
}
