/*
 * Supplies AccessControlViewModel instances to ViewModelProvider. The eight injected fields and
 * the two constructor values are passed positionally, so their order in create must match the view
 * model constructor's parameter order. create ignores modelClass and casts to T without a check,
 * so callers must ask for AccessControlViewModel.
 */
package com.bradalia.luna.ui.settings.accessManagement.viewmodel

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.ui.settings.accessManagement.GuestManagementUtils
import javax.inject.Inject
import unnamed.AccessControlRepository
import unnamed.AppComponent
import unnamed.DeviceConnectionService
import unnamed.DeviceSyncService
import unnamed.HouseRepository
import unnamed.LockPolicyRepository
import unnamed.RoutingChannelClient
import unnamed.ServiceRegistry

/**
 * Builds AccessControlViewModel from the given args and application, plus dependencies injected
 * from AppComponent. ServiceRegistry.secondaryService is read on each create call, not when
 * the factory is built.
 */
@StabilityInferred(parameters = 0)
class AccessControlViewModelFactory(
    private val mAccessControlData: AccessControlViewModelArgs,
    private val application: Application
) : ViewModelProvider.Factory {

    /**
     * Injection runs during construction, before create can be called. Reading any lateinit field
     * before it has been injected throws UninitializedPropertyAccessException.
     */
    init {
        AppComponent.getInstance().inject(this)
    }

    // region Injected Properties
    @Inject
    lateinit var houseRepository: HouseRepository
    @Inject
    lateinit var accessControlRepository: AccessControlRepository
    @Inject
    lateinit var mAugustAPIClient: AugustAPIClientWrapper
    @Inject
    lateinit var dataStream: RoutingChannelClient
    @Inject
    lateinit var lockPolicyRepository: LockPolicyRepository
    @Inject
    lateinit var deviceSyncService: DeviceSyncService
    @Inject
    lateinit var deviceConnectionService: DeviceConnectionService
    @Inject
    lateinit var guestManagementUtils: GuestManagementUtils
    // endregion

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        AccessControlViewModel(
            mAccessControlData,
            houseRepository,
            accessControlRepository,
            lockPolicyRepository,
            mAugustAPIClient,
            dataStream,
            deviceSyncService,
            deviceConnectionService,
            guestManagementUtils,
            ServiceRegistry.secondaryService,
            application
        ) as T
}
