/*
 * Builds BridgeSettingFragmentViewModel for one lock id and bridge id. It takes its repositories
 * and URL builder from the app component by field injection and fixes the dispatcher to
 * Dispatchers.IO. Injection runs in init, so the fields are set before create can use them.
 */
package com.bradalia.luna.settings.bridgeV2.setting.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.BridgeCapabilitiesRepository
import unnamed.BridgeSettingRepository
import unnamed.BrandUrlBuilder
import unnamed.LockRepository

class BridgeSettingFragmentViewModelFactory(
        private val lockId: String,
        private val bridgeId: String,
) : ViewModelProvider.Factory {

    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var lockRepository: LockRepository
    @Inject
    lateinit var bridgeSettingRepository: BridgeSettingRepository
    @Inject
    lateinit var bridgeCapabilitiesRepository: BridgeCapabilitiesRepository
    @Inject
    lateinit var mUrlCreator: BrandUrlBuilder

    /**
     * Ignores modelClass and always builds the bridge settings model; a request for another class
     * fails with ClassCastException where the caller uses the result.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BridgeSettingFragmentViewModel(
            lockId = lockId,
            bridgeId = bridgeId,
            lockRepository = lockRepository,
            bridgeSettingRepository = bridgeSettingRepository,
            bridgeCapabilitiesRepository = bridgeCapabilitiesRepository,
            mUrlCreator = mUrlCreator,
            dispatcher = Dispatchers.IO
        ) as T
    }
}
