/*
 * Builds PartnerIntegrationSetupStepViewModel for the ViewModelProvider. It combines the lock id
 * and optional capabilities given at construction with repositories injected into its fields and
 * dispatchers read from ServiceRegistry. Only that one ViewModel class can be created.
 */
package com.bradalia.luna.ui.setup.partner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.capability.CapabilitiesInput
import javax.inject.Inject
import unnamed.DeviceResourceRepository
import unnamed.Injector
import unnamed.LockRepository
import unnamed.PartnersRepository
import unnamed.ServiceRegistry

class PartnerIntegrationSetupStepViewModelFactory(
    val mLockId: String,
    private val capabilities: CapabilitiesInput?
) : ViewModelProvider.Factory {

    @Inject lateinit var mPartnersRepository: PartnersRepository
    @Inject lateinit var mLockRepository: LockRepository
    @Inject lateinit var mDeviceResourceRepository: DeviceResourceRepository

    init {
        // Injection runs during construction, so the lateinit repositories are set before create
        // reads them; without it, create would throw on first access to them.
        Injector.component().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when (modelClass) {
            PartnerIntegrationSetupStepViewModel::class.java -> PartnerIntegrationSetupStepViewModel(
                mLockId = mLockId,
                mPartnersRepository = mPartnersRepository,
                mLockRepository = mLockRepository,
                mMainDispatcher = ServiceRegistry.defaultSetting,
                mWorkerDispatcher = ServiceRegistry.primaryService,
                mDeviceResourceRepository = mDeviceResourceRepository,
                mCapabilitiesData = capabilities
            ) as T
            else -> error("Cannot create a ViewModel of type ${modelClass.canonicalName}")
        }
}
