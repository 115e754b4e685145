/*
 * Backs a screen where the user picks one of the house's owned locks for a new credential and then
 * creates a fingerprint credential user on it. On construction it loads the fingerprint-capable
 * locks on the IO dispatcher into progressLiveData; lockListFlow unwraps that list and preselects
 * its first lock. A separate RFID-capable list loads lazily, only once deviceResourcesLiveData is
 * first read. The chosen lock is held privately in currentLock and published through
 * lockSelectionLiveData, while selectedLockLiveData changes only when refreshSelectedLock copies
 * currentLock into it. supportsSchedulePerUser and navigationTarget read selectedLockLiveData, so
 * they report failure until that refresh has happened.
 */
package com.bradalia.luna.ui.settings.credentials.chooser

import android.os.Looper
import android.util.Log
import androidx.annotation.IdRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.R
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.livedata.Resource
import unnamed.LockStateWrapper
import com.bradalia.luna.utils.Result
import com.bradalia.luna.viewmodel.BaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.HouseRepository
import unnamed.LockListItem
import unnamed.SelectLockForCredentialRepository

class SelectLockForCredentialViewModel(
        private val houseId: String,
        private val houseRepository: HouseRepository,
        private val credentialRepository: SelectLockForCredentialRepository
) : BaseViewModel() {

    /**
     * The lock the selection logic treats as chosen. preselectLock and selectLock set it,
     * updateSelectionIndex compares against it, and refreshSelectedLock copies it out.
     */
    private var currentLock: Lock? = null
    /**
     * Provide easier live data access to know
     * which lock was actually selected for the credential
     */
    val selectedLockLiveData: MutableLiveData<Lock> = MutableLiveData()

    /**
     * Reads selectedLockLiveData rather than lockSelection, so it is a Failure until
     * refreshSelectedLock has pushed a lock, even if one is already selected.
     */
    val supportsSchedulePerUser: Result<Boolean>
        get() {
            return selectedLockLiveData.value?.supportsSchedulePerUser()?.let {
                Result.Success(it)
            } ?: Result.Failure(
                    IllegalStateException("select lock is null")
            )
        }

    private val lockSelectionLiveData = MutableLiveData<Lock>()

    val lockSelection: LiveData<Lock>
        get() = lockSelectionLiveData

    /**
     * The lock selection exposed as a StateFlow
     */
    val lockStateFlow: StateFlow<Lock?> = lockSelectionLiveData.asFlow().stateIn(viewModelScope,
            SharingStarted.Eagerly,
            null)

    /**
     * Created with no replay, so a result emitted while nothing is collecting is lost. Collectors
     * should subscribe before createCredentialsUser is called.
     */
    private val credentialResults = MutableSharedFlow<Result<String>>()

    /**
     * Results of trying to create a fingerprint credential user on a lock
     */
    val credentialResultFlow: SharedFlow<Result<String>>
        get() = credentialResults.asSharedFlow()

    /**
     * Sets lockSelection with a direct value assignment, so this must be called on the main
     * thread. It leaves currentLock unchanged, and the credential type is always FINGER.
     */
    fun createCredentialsUser(firstName: String, lastName: String, lock: Lock) {
        lockSelectionLiveData.value = lock
        viewModelScope.launch {
            credentialResults.emit(
                    credentialRepository.createCredentialsUser(
                            firstName = firstName,
                            lastName = lastName,
                            lockId = lock.getID(),
                            credentialType = CredentialType.FINGER
                    )
            )
        }
    }

    /**
     * The load starts only on first access, and the LiveData holds a loading resource until the IO
     * work posts the result.
     */
    private val rfidLockList = lazy {
        MutableLiveData(Resource.loading<List<LockListItem>>(null, null)).also {
            viewModelScope.launch(Dispatchers.IO) {
                it.postOrSetValue(buildRfidLockList())
            }
        }
    }
    val deviceResourcesLiveData: MutableLiveData<Resource<List<LockListItem>>> by rfidLockList
    /**
     * Holds the fingerprint lock list filled by the init block. It starts as a loading resource
     * with null data.
     */
    val progressLiveData = MutableLiveData<Resource<List<LockListItem>>>(
            Resource.loading(null, null)
    )

    /**
     * Publicly give the lock list, preselecting the first lock
     */
    val lockListFlow: StateFlow<List<Lock>> = progressLiveData.asFlow().map {
        // The initial loading resource has no data, so this first yields an empty list and
        // preselection is skipped until the real list arrives.
        unwrapLocks(it)
    }.onEach {
        // Because stateIn uses Eagerly, this runs as soon as the list loads, even with no
        // collector.
        preselectLock(it)
    }.stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())


    /**
     * If running on the main looper, this LiveData will be set, otherwise posted.
     */
    private fun <T> MutableLiveData<T>.postOrSetValue(value: T) {
        // postValue is used off the main thread, because assigning value there is not allowed.
        // Several posts made before the main thread runs collapse into the last one.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            this.postValue(value)
        } else {
            this.value = value
        }
    }

    /**
     * An error is returned only when the house or its owned-lock list is missing. A house with no
     * matching locks yields Success with an empty list.
     */
    private fun buildFingerprintLockList(): Resource<List<LockListItem>> {
        return houseRepository.findHouse(houseId)?.ownedLocks()
                ?.filter {
                    it.supportsFingerprintOnlyAccess() || it.supportsPandoraFingerprintOnlyAccess()
                }
                ?.map { LockListItem(2, data = LockStateWrapper(it)) }
                ?.let { Resource.success(it) }
                ?: Resource.error("no lock can set", null)
    }

    /**
     * Filter locks so only RFID-capable locks can be selected
     */
    private fun buildRfidLockList(): Resource<List<LockListItem>> {
        // Same shape as the fingerprint list, but filtered on RFID-only support.
        return houseRepository.findHouse(houseId)?.ownedLocks()
                ?.filter {
                    it.supportsRFIDOnlyAccess()
                }
                ?.map { LockListItem(2, data = LockStateWrapper(it)) }
                ?.let { Resource.success(it) }
                ?: Resource.error("no lock can set", null)
    }

    /**
     * Always reads the fingerprint list, never the RFID list.
     */
    fun currentLocks() = unwrapLocks(progressLiveData.value)

    /**
     * The hard cast relies on every item wrapping a LockStateWrapper, as both list builders
     * produce.
     */
    private fun unwrapLocks(lockListItemResource: Resource<List<LockListItem>>?): List<Lock> {
        val locks: List<Lock> = lockListItemResource?.data?.let { list ->
            list.map { item ->
                (item.data as LockStateWrapper).lock
            }
        } ?: run {
            Log.d(TAG, "unwrap(): resource data is empty")
            emptyList()
        }
        return locks
    }

    /**
     * Returns false when no lock has been selected yet.
     */
    fun hasPandoraKeypad(): Boolean {
        return lockSelectionLiveData.value?.let { lock ->
            lock.hasKeypad() && lock.keypad.isPandoraKeypad()
        } ?: false
    }

    /**
     * Fills its injected repositories from AppComponent when constructed. create ignores
     * modelClass and always returns this view model through an unchecked cast.
     */
    class SelectLockForCredentialFactory(private val houseId: String) : ViewModelProvider.Factory {

        @Inject
        lateinit var houseRepository: HouseRepository
        @Inject
        lateinit var credentialRepository: SelectLockForCredentialRepository

        init {
            AppComponent.get().run {
                inject(this@SelectLockForCredentialFactory)
            }
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SelectLockForCredentialViewModel(houseId, houseRepository, credentialRepository) as T
        }
    }

    /**
     * Returns null when the lock is already current or when nothing is current. Otherwise it
     * unchecks the current lock's row and returns that row's index so the view can redraw it. For
     * example, with the current lock at row 2 and a different lock tapped, row 2 is cleared and 2
     * is returned. currentLock itself is not changed here, so selectLock must follow.
     */
    fun updateSelectionIndex(lock: Lock): Int? =
            if (lock != currentLock) {
                currentLock?.let { currentLock ->
                    // Only the RFID flow loads the RFID list; the fingerprint flow shows progressLiveData.
                    val existingItems = (if (rfidLockList.isInitialized()) deviceResourcesLiveData else progressLiveData).value?.data
                    val match = existingItems?.find { listItem ->
                        (listItem.data as? LockStateWrapper)?.lock == currentLock
                    }
                    (match?.data as? LockStateWrapper)?.isChecked = false
                    existingItems?.indexOf(match)
                }
            } else null

    /**
     * Each call returns a new LiveData that holds Success with fixed destination ids when
     * selectedLockLiveData has a value, and Failure otherwise.
     */
    fun navigationTarget(): LiveData<Result<NavClass>> =
            selectedLockLiveData.value?.run {
                MutableLiveData(
                        Result.Success(
                                NavClass(
                                        navigationRes = R.id.nav_host_fragment_container,
                                        navigationContent = R.id.nav_graph_create_credential_lock_chooser
                                )
                        )
                )
            } ?: MutableLiveData<Result<NavClass>>(
                    Result.Failure(
                            IllegalStateException()
                    )
            )

    companion object {
        private val TAG = SelectLockForCredentialViewModel::class.simpleName
    }

    data class NavClass(
            @IdRes private val navigationRes: Int,
            @IdRes private val navigationContent: Int
    ) {
        fun contentId() = navigationContent
        fun resId() = navigationRes
    }

    /**
     * Refresh the live data holder for the selected lock.
     */
    fun refreshSelectedLock() {
        currentLock?.let {
            selectedLockLiveData.postOrSetValue(it)
        }
    }

    fun preselectLock(lockList: List<Lock>) {
        // Acts only the first time a non-empty list arrives, so later list updates never override
        // a lock the user has chosen.
        if (currentLock == null && lockList.isNotEmpty()) {
            currentLock = lockList.first()
            lockSelectionLiveData.postValue(lockList.first())
        }
    }

    /**
     * Runs after all property initializers above, so progressLiveData and the eager lockListFlow
     * already exist when the fingerprint list is posted.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            progressLiveData.postOrSetValue(buildFingerprintLockList())
        }
    }

    /**
     * The chosen lock becomes the current one, so refreshSelectedLock hands it on and the next
     * updateSelectionIndex clears its row.
     */
    fun selectLock(lock: Lock) {
        // Uses postValue, so lockSelection observers see the change on a later main-thread pass.
        currentLock = lock
        lockSelectionLiveData.postValue(lock)
    }
}
