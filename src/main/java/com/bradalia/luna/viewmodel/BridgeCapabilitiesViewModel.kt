/*
 * Holds a capabilities DAO, a coroutine dispatcher and an API client wrapper, and builds one
 * BridgeCapabilitiesRepository from the DAO and wrapper at construction.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.ViewModel
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import kotlinx.coroutines.CoroutineDispatcher
import unnamed.BridgeCapabilitiesRepository
import unnamed.CapabilitiesDao

class BridgeCapabilitiesViewModel(
    val bridgeCapabilitiesDao: CapabilitiesDao,
    val ioDispatcher: CoroutineDispatcher,
    val augustAPIClientWrapper: AugustAPIClientWrapper,
) : ViewModel() {
    /**
     * The dispatcher is not handed to the repository, and because the property is a var it can be
     * swapped after construction.
     */
    var repository =
        BridgeCapabilitiesRepository(
            bridgeCapabilitiesDao,
            augustAPIClientWrapper
        )


}
