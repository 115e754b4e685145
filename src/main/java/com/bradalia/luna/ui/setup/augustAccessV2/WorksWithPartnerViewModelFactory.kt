package com.bradalia.luna.ui.setup.augustAccessV2

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import unnamed.AppComponent
import unnamed.LockRepository
import unnamed.PartnersRepository

/**
 * Builds the partner setup view model for one partner; oauthUrl is the OAuth redirect the partner
 * screen was opened with, if any. The repositories come from the app component.
 */
class WorksWithPartnerViewModelFactory @JvmOverloads constructor(
    private val application: Application,
    private val partner: AugustAccessPartner,
    private val oauthUrl: String? = null
) : ViewModelProvider.NewInstanceFactory() {

    @Inject
    lateinit var augustAPIClient: AugustAPIClientWrapper

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        AppComponent.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (WorksWithPartnerViewModel::class.java.isAssignableFrom(modelClass)) {
            @Suppress("UNCHECKED_CAST")
            return WorksWithPartnerViewModel(
                application,
                partner,
                PartnersRepository(augustAPIClient, lockRepository),
                oauthUrl,
                Dispatchers.IO
            ) as T
        }
        return super.create(modelClass)
    }
}
