/*
 * Loads one stored credential for a lock and managed user, then removes it from the lock and
 * reports the outcome through LiveData. Construction injects the repositories and starts
 * queryCredential on the IO dispatcher, which fills lock, user and house and posts a Resource to
 * deviceResourcesLiveData. unregisterCredential depends on that Resource holding SUCCESS data and
 * on user and house being set. It picks a fingerprint or RFID executor, runs it through
 * ScheduleCredentialUploader, refreshes credentials through the repository and posts an
 * UnregisterStatus. onCleared shuts down the lock connection that both removal paths share.
 */
package com.bradalia.luna.ui.settings.credentials

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.House
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.User
import com.bradalia.luna.model.credential.Credential
import com.bradalia.luna.model.credential.CredentialType
import com.bradalia.luna.model.livedata.Resource
import com.bradalia.luna.model.livedata.Status
import com.bradalia.luna.system.credential.core.CoreExecutor
import com.bradalia.luna.system.credential.core.CoreExecutor.ExecutorStep
import com.bradalia.luna.system.credential.core.ExecutorType
import com.bradalia.luna.system.credential.core.FingerprintCoreExecutor
import com.bradalia.luna.system.credential.core.RFIDCoreExecutor
import com.bradalia.luna.utils.Result
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AppComponent
import unnamed.CredentialRepository
import unnamed.HouseRepository
import unnamed.LockRepository
import unnamed.LoggerProvider
import unnamed.ManagedLockConnection
import unnamed.ScheduleCredentialUploader
import unnamed.TransportMode

/**
 * lockId and managedUserId are the keys for every repository lookup, and credentialType selects
 * both the stored credential and which executor removes it.
 */
class UnregisterCredentialViewModel (
    private val lockId: String,
    private val managedUserId: String,
    val credentialType: CredentialType
): ViewModel() {

    @Inject lateinit var houseRepository: HouseRepository
    @Inject lateinit var lockRepository: LockRepository
    @Inject lateinit var credentialRepository: CredentialRepository
    /**
     * Set on the IO thread by queryCredential and read by unregisterCredential. It stays null if
     * loadLockById finds nothing.
     */
    var lock: Lock? = null
    /**
     * user and house are assigned only when both database lookups return non-null, so reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var user: User
    private lateinit var house: House
    /**
     * One connection is shared by both removal paths, each wrapping it in TransportMode.Fallback.
     * It is shut down in onCleared.
     */
    private val managedLockConnection: ManagedLockConnection = ManagedLockConnection()

    /**
     * Written with postValue from background coroutines, so observers see updates on the main
     * thread.
     */
    val  statusLiveData:MutableLiveData<UnregisterStatus> = MutableLiveData(UnregisterStatus.STEP_PREPARE)
    // this data must bef following unregister credential ui during the whole process .
    val deviceResourcesLiveData: MutableLiveData<Resource<Credential>> =MutableLiveData(Resource(Status.LOADING, null, "loading data now "))

    init {
        // Injection must run before queryCredential, which uses the injected repositories.
        AppComponent.get().inject(this)
        queryCredential(credentialType)
    }

    fun queryCredential(credentialType: CredentialType){
        viewModelScope.launch (Dispatchers.IO){
            val credential = credentialRepository.getCredential(lockId, managedUserId, credentialType )
                lock = lockRepository.loadLockById(lockId)
            val userFromDB = User.getFromDB(managedUserId)
            // If the lock is null, findHouse receives a null house id.
            val houseFromDB = houseRepository.findHouse(lock?.houseID)
            // User and house are stored even when the lock or credential is missing. That case
            // still ends with an ERROR Resource.
            if (userFromDB != null && houseFromDB != null){
                user = userFromDB
                house = houseFromDB
                if (lock != null && credential != null){
                    deviceResourcesLiveData.postValue(Resource(Status.SUCCESS, credential, "success"))
                }else{
                    logger.debug(" Query local data fail { null }")
                    deviceResourcesLiveData.postValue(Resource(Status.ERROR, null, "fail query the credential by id "))
            }

            }else{
                deviceResourcesLiveData.postValue(Resource(Status.ERROR, null, "fail query the user or house"))
            }

        }
    }

    fun unregisterCredential(){

        viewModelScope.launch (Dispatchers.IO){
            try {
               // If the query posted ERROR, data is null and the !! throws. The catch block below
               // turns that into STATUS_FAIL.
               val resource =  deviceResourcesLiveData.value!!
               val credential = resource.data!!
               val lock =  this@UnregisterCredentialViewModel.lock
                //must not null ,because already do  it
                logger.debug("begin to unregister credential must not null ,because is not null this method can be call ")
                // A negative slot is treated as a failed lookup, and nothing is sent to the lock.
                if (lock == null || credential.slot < 0){
                    logger.error("query the credential or lock from data base fail ")
                    statusLiveData.postValue(UnregisterStatus.STATUS_FAIL)
                    return@launch
                }

                // Only DELETE_SUCCESS changes status, to STATUS_UNREGISTER_SUCCESS. Observers can
                // therefore see that value before the final STATUS_SUCCESS or STATUS_FAIL posted
                // below.
                val onResult : (ExecutorStep, Credential?) -> Unit ={ step, s ->
                    when(step){
                        ExecutorStep.DELETE_SUCCESS ->{
                            logger.debug("remove success ")
                            statusLiveData.postValue(UnregisterStatus.STATUS_UNREGISTER_SUCCESS)
                        }
                        else ->{
                            logger.info(" the state is  {}",step)
                        }
                    }
                }

                // FINGER and RF share one branch and split by the nested if. Any other type posts
                // STATUS_FAIL and returns before the repository update.
                val createResult : Result<Boolean> =
                    when(credentialType){
                        CredentialType.FINGER,
                        CredentialType.RF ->{
                            if(credentialType == CredentialType.FINGER){
                                unregisterFingerPrint(lock, credential, onResult)
                            }else{
                                unregisterRFID(lock, credential, onResult)
                            }
                        }
                        else -> {
                            RegisterCredentialForUserViewModel.logger.error(" this type error for unregister flow ")
                            statusLiveData.postValue(UnregisterStatus.STATUS_FAIL)
                            return@launch

                        }
                    }

                // The update runs whatever the lock result was. A Failure is retried exactly once,
                // and the second result is not checked.
                var updateResult =  credentialRepository.updateCredential(lockId)
                if (updateResult is Result.Failure){
                    updateResult = credentialRepository.updateCredential(lockId)
                }

                // The final status depends only on the lock result. On success,
                // isCredentialOnlyForHouse chooses between the two success statuses.
                if (createResult is Result.Success){
                    logger.info("unregister {} success ",credentialType)

                    val accessOnly = user.isCredentialOnlyForHouse(house)
                    if (accessOnly){
                        statusLiveData.postValue(UnregisterStatus.STATUS_CREDENTIAL_ONLY_SUCCESS)
                    }else{
                        statusLiveData.postValue(UnregisterStatus.STATUS_SUCCESS)
                    }

                }else{
                    // Any non-Success result is cast to Failure to log its error message.
                    logger.warn("unregister credential {} got an error  e {} ",credentialType, (createResult as Result.Failure).error.message)
                    statusLiveData.postValue(UnregisterStatus.STATUS_FAIL)
                }
            }catch (e:Exception){
                logger.error(e.message)
                // After an exception the repository is still refreshed once before STATUS_FAIL is
                // posted.
                val result = credentialRepository.updateCredential(lockId)
                statusLiveData.postValue(UnregisterStatus.STATUS_FAIL)
            }
        }
    }
    /**
     * Builds a ClearType task for the credential over the shared connection and runs it with
     * FingerprintCoreExecutor. It returns the execute result unchanged.
     */
    private suspend fun unregisterFingerPrint(lock: Lock,
                                              credentialRemove: Credential,
                                              onResult: (ExecutorStep, dataModel: Credential?) -> Unit) : Result<Boolean>{
        val uploader = ScheduleCredentialUploader(lock)
        val mode: TransportMode = TransportMode.Fallback(managedLockConnection)
        val task: ExecutorType<Credential> = ExecutorType.ClearType(credentialRemove, lock, mode)
        val credentialExecutor: CoreExecutor<Credential> = FingerprintCoreExecutor(task)
        val createResult = uploader.execute(credentialExecutor, onResult)
        // The lock's deleting fingerprints are synced after each attempt, whether execute succeeded
        // or failed.
        uploader.syncFingerCredentials(mode, true)

        return createResult
    }

    /**
     * Same sequence as the fingerprint path but with RFIDCoreExecutor. RF credentials are synced
     * after every attempt, and the execute result is returned as is.
     */
    private suspend  fun unregisterRFID(lock: Lock, credentialRemove: Credential, onResult: (ExecutorStep,dataModel: Credential?) -> Unit): Result<Boolean> {
        val uploader = ScheduleCredentialUploader(lock)
        val mode: TransportMode = TransportMode.Fallback(managedLockConnection)
        val task: ExecutorType<Credential> = ExecutorType.ClearType(credentialRemove, lock, mode)
        val credentialExecutor: CoreExecutor<Credential> = RFIDCoreExecutor(task)
        val createResult = uploader.execute(credentialExecutor, onResult)
        uploader.syncRfCredentials(mode, true)
        return createResult
    }

    override fun onCleared() {
        // The shared connection is closed when the view model is cleared, so no removal should run
        // after this point.
        managedLockConnection.shutdown()
        super.onCleared()
    }

    companion object {
        private val logger = LoggerProvider.getLogger(UnregisterCredentialViewModel::class.java)
        /**
         * STEP_PREPARE is the initial value. STATUS_UNREGISTER_SUCCESS can come before a terminal
         * STATUS_SUCCESS, STATUS_CREDENTIAL_ONLY_SUCCESS or STATUS_FAIL.
         */
        enum class UnregisterStatus {
            STEP_PREPARE,
            STATUS_UNREGISTER_SUCCESS, //this means remove credential's success
            STATUS_SUCCESS,
            STATUS_FAIL,
            /** Success for a user whose credentials are only for this house */
            STATUS_CREDENTIAL_ONLY_SUCCESS

        }
    }

  /**
   * Passes the three constructor arguments through, because the view model takes parameters that
   * the default factory cannot supply.
   */
  class  UnregisterCredentialViewModelFactory(private val lockId: String,
                                     private val managedUserId: String,
                                     private val credentialType: CredentialType) : ViewModelProvider.Factory{

    /**
     * Always builds an UnregisterCredentialViewModel and casts it to T without checking
     * modelClass.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UnregisterCredentialViewModel(lockId,managedUserId,credentialType) as T
    }
  }

}
