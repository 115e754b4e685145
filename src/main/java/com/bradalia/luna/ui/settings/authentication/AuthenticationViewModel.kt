/*
 * Loads a lock by id on a background dispatcher, builds an authenticator around it, then runs an
 * authentication flow whose outcome comes back through an activity result. startAuthentication
 * records a pending operation holding the lock id, a callback and the current time, asks the
 * authenticator for an intent and publishes it. onActivityResult checks the result code and the
 * pending operation against the loaded lock. Both methods need init's coroutine to have set lock
 * and authenticator, and onActivityResult must come after startAuthentication, because reading an
 * unset lateinit field throws.
 */
package com.bradalia.luna.ui.settings.authentication

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.AuthResult
import com.bradalia.luna.utils.viewmodel.Resource
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import unnamed.AuthError
import unnamed.AuthOperation
import unnamed.Authenticator
import unnamed.LockRepository
import unnamed.PendingAuthenticationOperation

class AuthenticationViewModel(
    val lockId: String,
    val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {
    /**
     * Only a missing lock posts here, always as an Error; a found lock leaves this value unset.
     */
    private val _lockFetchResult = MutableLiveData<Resource<Boolean>>()
    private lateinit var lock: Lock
    private lateinit var authenticator: Authenticator
    private lateinit var pendingAuthenticationOperation: PendingAuthenticationOperation

    init {
        // The lookup runs on the injected dispatcher, so results go out through postValue, which
        // accepts calls from any thread.
        viewModelScope.launch(dispatcher) {
            val lock =  lockRepository.findLock(lockId)
            if (lock == null) {
                _lockFetchResult.postValue(Resource.Error.create("Failure to fetch lock from db"))
            } else {
                this@AuthenticationViewModel.lock = lockRepository.findLock(lockId)!!
                authenticator = Authenticator(lockRepository.findLock(lockId)!!)
            }
        }
    }

    /**
     * Starts as Loading, so observers see a pending state until onActivityResult posts Success or
     * Error.
     */
    private val _authenticationResult = MutableLiveData<Resource<Boolean>>(Resource.Loading.create())
    private val _authenticationIntent = MutableLiveData<Resource<Intent?>>()

    val lockFetchResult: LiveData<Resource<Boolean>>
        get() = _lockFetchResult
    val authenticationResult: LiveData<Resource<Boolean>>
        get() = _authenticationResult
    val authenticationIntent: LiveData<Resource<Intent?>>
        get() = _authenticationIntent

    fun startAuthentication() {
        val callback = AuthOperation.Callback()
        pendingAuthenticationOperation =
            PendingAuthenticationOperation(
                lockId,
                callback,
                System.currentTimeMillis(),
            )
        // Only Success and a Failure carrying NotConfigured post to authenticationIntent; any
        // other failure posts nothing.
        val result = authenticator.authenticate(callback)
        if (result is AuthResult.Success) {
            _authenticationIntent.postValue(Resource.Success.create(result.value))
        } else if (result is AuthResult.Failure && result.error is AuthError.NotConfigured) {
            _authenticationIntent.postValue(Resource.Error.create("Auth not configured"))
        }
    }

    fun onActivityResult(resultCode: Int) {
        val isSuccessful = resultCode == Activity.RESULT_OK
        val currentLock = lock
        // RESULT_OK alone is not enough, because the pending operation must also confirm against
        // the lock; any other code, such as RESULT_CANCELED, posts an Error.
        if (isSuccessful && pendingAuthenticationOperation.isAuthenticated(currentLock)) {
            _authenticationResult.postValue(Resource.Success.create(true))
        } else {
            _authenticationResult.postValue(Resource.Error.create("Failure to authenticate user"))
        }
    }
}
