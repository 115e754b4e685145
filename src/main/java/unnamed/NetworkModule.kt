/*
 * Serves existing objects to the graph under narrower types: the access-control manager and the
 * state manager are returned as themselves, and the user syncer comes from createUserSyncer.
 */
package unnamed

import com.bradalia.luna.accessControl.SupportedCredentialTypesProvider

/** The graph's connection module: the access-control and user-sync bindings. */
class NetworkModule {

    fun provideConnectionStatusProvider(accessControlManager: AccessControlManager): SupportedCredentialTypesProvider = accessControlManager

    fun provideLockUserSyncer(userCacheRepository: com.bradalia.luna.repository.LockUserCacheRepository, connectionService: DeviceConnectionService): LockUserSyncManager =
        createUserSyncer(connectionService, userCacheRepository)

    fun provideFeatureFlags(stateManager: AccessControlStateManager): AccessControlStateProvider = stateManager
}
