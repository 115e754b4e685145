/*
 * Builds LockCalibrationViewModel for a ViewModelProvider. It fills its three repositories by
 * field injection from the app component when the factory is constructed, then pairs them with the
 * IO dispatcher, the Android main-thread scheduler and the Rx IO scheduler.
 */
package com.bradalia.luna.ui.settings.calibration

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.CalibrationRepository
import unnamed.LockCapabilitiesRepository
import unnamed.LockRepository

class LockCalibrationViewModelFactory : ViewModelProvider.NewInstanceFactory() {

    @Inject
    lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var lockCalibrationRepository: CalibrationRepository

    /**
     * Injection must run here, before create() reads the lateinit fields, or those reads throw.
     */
    init {
        // Fills the injected repositories
        AppComponent.getInstance().inject(this)
    }

    /**
     * modelClass is not consulted; every call returns a new LockCalibrationViewModel cast to T.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LockCalibrationViewModel(
            lockCapabilitiesRepository,
            lockCalibrationRepository,
            lockRepository,
            Dispatchers.IO,
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        ) as T
    }
}
