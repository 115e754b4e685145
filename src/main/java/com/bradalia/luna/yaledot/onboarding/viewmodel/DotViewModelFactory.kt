/*
 * Creates DotViewModel for one lock id, taking its two repositories from field injection done in
 * init and a dispatcher from DispatcherProvider.
 */
package com.bradalia.luna.yaledot.onboarding.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import unnamed.AppComponent
import unnamed.DeviceResourceRepository
import unnamed.DispatcherProvider
import unnamed.DotRepository

class DotViewModelFactory(
    private val lockId: String,
) : ViewModelProvider.Factory {
    init {
        AppComponent.get().inject(this)
    }

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject
    lateinit var dotRepository: DotRepository

    /**
     * The requested class is ignored; a DotViewModel is always returned, cast unchecked to T.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        DotViewModel(
            deviceResourceRepository,
            dotRepository,
            lockId,
            DispatcherProvider.dispatcher()
        ) as T
}
