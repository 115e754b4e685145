// Stand-in for the Google Home APIs' client (com.google.home, which no registry serves). Google Home is
// a host service and is not rebuilt here: the client that Home.getClient hands out reports its
// permissions as unavailable and holds no devices or structures, as on a phone without Google Home.
package com.google.home

import androidx.activity.result.ActivityResultCaller
import kotlinx.coroutines.flow.Flow

interface HomeClient {
    fun hasPermissions(): Flow<PermissionsState>

    fun devices(): Flow<Set<HomeDevice>>

    fun structures(): Flow<Set<Structure>>

    fun registerActivityResultCallerForPermissions(caller: ActivityResultCaller)

    suspend fun requestPermissions(forceLaunch: Boolean)
}
