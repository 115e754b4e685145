/*
 * Backs a two-choice screen where a profile user's access to a doorbell is shown as Permitted or
 * Denied and, when allowed, changed and saved. At construction a worker coroutine loads the
 * doorbell, its house, the profile user and the signed-in user, then posts the built CoreData, or
 * posts an initialization error at the first lookup that fails. Each click rebuilds CoreData from
 * the previous value with the clicked level, so clicks only work after that first post. save()
 * sends the chosen level through an Rx call bridged into a coroutine, then syncs the database and
 * reports the outcome through the returned LiveData.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.Luna
import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.User
import com.bradalia.luna.model.doorbell.Doorbell
import com.bradalia.luna.orchestra.util.recycler.BaseRecyclerFragment
import com.bradalia.luna.ui.settings.AccessLevelFragment
import com.bradalia.luna.utils.Result
import com.bradalia.luna.utils.viewmodel.ViewModelException
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import unnamed.AugustUtils
import unnamed.DoorbellAccessLevel
import unnamed.DoorbellAccessLevel.ACCESS_DENIED
import unnamed.DoorbellAccessLevel.ACCESS_PERMITTED
import unnamed.DoorbellAccessLevelItemData
import unnamed.DoorbellAccessLevelItemIdentifier
import unnamed.DoorbellRepository
import unnamed.HouseRepository
import unnamed.ItemActionHandler
import unnamed.ListItemModel
import unnamed.LiveDataHolder
import unnamed.AccessAttributes
import unnamed.ListItemAction
import unnamed.LoggerProvider
import unnamed.NotificationKind
import kotlinx.coroutines.rx2.await

/**
 * Serves both as the list's data source, through liveData, and as the handler of the list's item
 * clicks.
 */
class DoorbellAccessLevelViewModel(
  private val mProfileUserId : String,
  private val mDoorbellId : String,
  private val mHouseRepository : HouseRepository,
  private val mDoorbellRepository : DoorbellRepository,
  private val mWorkerDispatcher : CoroutineDispatcher
) : ViewModel(),
  LiveDataHolder<BaseRecyclerFragment.ListContainer<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>>,
  ItemActionHandler<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData> {
  companion object {
    private val LOG = LoggerProvider.l(DoorbellAccessLevelViewModel::class.java.simpleName)
  }
  
  /**
   * Empty until the init coroutine posts a value, and it stays empty if any lookup there fails.
   */
  val coreData : MutableLiveData<CoreData> = MutableLiveData()
  private val error : MutableLiveData<ViewModelException> = MutableLiveData()
  
  /**
   * The cast holds because CoreData implements ListContainer over the same item type.
   */
  override val liveData : LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>> get() {
    return coreData as LiveData<BaseRecyclerFragment.ListContainer<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>>
  }
  
  init {
    // Makes sure the user's access management list is ready
    viewModelScope.launch(mWorkerDispatcher) {
        // Runs on mWorkerDispatcher, so every result below goes out through postValue rather than
        // setValue.
        val doorbell : Doorbell? = mDoorbellRepository.getDoorbell(mDoorbellId)
      if (doorbell == null) {
        error.postValue(ViewModelException(
          NotificationKind.INITIALIZATION,
          "Cannot find the doorbell for id $mDoorbellId"
        ))
        return@launch
      }
        val house = mHouseRepository.findHouse(doorbell.houseID)
      if (house == null) {
        error.postValue(ViewModelException(
          NotificationKind.INITIALIZATION,
          "Cannot find the house ${doorbell.houseName}(${doorbell.houseID}) associated" +
          " with doorbell ${doorbell.name}($mDoorbellId)"
        ))
        return@launch
      }
        // The profile user is looked up among the house's users, not the doorbell's, so a user can
        // be found here while still having no doorbell access.
        val profileUser = house.allUsers[mProfileUserId]
        ?: run {
          error.postValue(ViewModelException(
            NotificationKind.INITIALIZATION,
            "Cannot find the profile user $mProfileUserId"
          ))
          return@launch
        }
        val currentUser = User.currentUser() ?: run {
          error.postValue(ViewModelException(
            NotificationKind.INITIALIZATION,
            "Could not retrieve the current user. Is someone signed-in?"
          ))
          return@launch
        }
        val newCoreData = buildCoreData(
          currentUser,
          profileUser,
          doorbell
        )
      // Posted only when all four lookups succeed; each failure path returns before reaching this
      // line.
      coreData.postValue(newCoreData)
    }
  }
  
  /**
   * The when is exhaustive over the two identifiers, so each list row maps to exactly one access
   * level.
   */
  fun toAccessLevel(id : DoorbellAccessLevelItemIdentifier) = when (id) {
    DoorbellAccessLevelItemIdentifier.ID_ACCESS_PERMITTED -> ACCESS_PERMITTED
    DoorbellAccessLevelItemIdentifier.ID_ACCESS_DENIED    -> ACCESS_DENIED
  }
  
  /**
   * With newAccessLevel left null, as in init, the shown level comes from the doorbell's current
   * state; handleAction passes the clicked level instead.
   */
  fun buildCoreData(
    currentUser : User,
    profileUser : User,
    doorbell : Doorbell,
    newAccessLevel : DoorbellAccessLevel? = null
  ) : CoreData {
    val listItems = ArrayList<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>()
    val isOwnerOrInvited = doorbell.isOwnerOrInvited(profileUser)
    val currentIsProfile = currentUser.userID == profileUser.userID
    // Only an owner of the doorbell may change the choice, and never for their own profile.
    val enableChoice = doorbell.isOwner(currentUser) && !currentIsProfile
    // This membership test differs from the isOwnerOrInvited test used for the default level.
    // Example: if the profile user is in getAllUsers() and newAccessLevel is null,
    // computeSaveEnabled(true, null) falls to else and gives false.
    val saveEnabled = computeSaveEnabled(
      doorbell.getAllUsers().contains(profileUser),
      newAccessLevel
    )
    // Since accessLevel is always one of the two values, exactly one of the two rows below is
    // marked selected.
    val accessLevel = newAccessLevel ?: if (isOwnerOrInvited) ACCESS_PERMITTED else ACCESS_DENIED
    
    // Both rows use view type 1 and share the same enabled flag; only the selected flag differs
    // between them.
    listItems.add(ListItemModel(
      viewType = 1,
      identifier = DoorbellAccessLevelItemIdentifier.ID_ACCESS_PERMITTED,
      data = DoorbellAccessLevelItemData(
        ACCESS_PERMITTED,
        AccessAttributes(
          accessLevel == ACCESS_PERMITTED,
          enableChoice
        )
      )
    ))
    listItems.add(ListItemModel(
      viewType = 1,
      identifier = DoorbellAccessLevelItemIdentifier.ID_ACCESS_DENIED,
      data = DoorbellAccessLevelItemData(
        ACCESS_DENIED,
        AccessAttributes(
          accessLevel == ACCESS_DENIED,
          enableChoice
        )
      )
    ))
    return CoreData(
      currentUser,
      profileUser,
      doorbell,
      accessLevel,
      enableChoice,
      listItems,
      saveEnabled
    )
  }
  
  /**
   * The access [List] supports only two choices, Permitted and Denied, so only a transition
   * from one to the other counts as a change.
   *
   * @param userAccess tells if the user access is permitted or denied at DB level
   * @param newAccessLevel is the possible new access level selected by the current User
   *
   * @return `true` if the new access level differs from the user's current access
   */
  fun computeSaveEnabled(userAccess : Boolean, newAccessLevel : DoorbellAccessLevel?) : Boolean =
    when {
      // Permitted to Denied
      userAccess && newAccessLevel == ACCESS_DENIED    -> true
      // Denied to Permitted
      !userAccess && newAccessLevel == ACCESS_PERMITTED -> true
      // No change
      userAccess && newAccessLevel == ACCESS_PERMITTED -> false
      // A null newAccessLevel matches none of the four branches above and ends in the else branch.
      !userAccess && newAccessLevel == ACCESS_DENIED    -> false
      else                                             -> false
    }
  
  /**
   * Get the backing [CoreData] [LiveData] content.
   *
   * @throws IllegalStateException if the [CoreData] is `null`
   */
  fun getCoreDataOrThrow() : CoreData =
    checkNotNull(coreData.value) {
      "The core data should not be null at this point"
    }
  
  /**
   * Saves the selected access level and, if that succeeded, syncs the database.
   *
   * @return [LiveData] of the save [Result]
   */
  fun save() : LiveData<Result<Unit>> {
    // A fresh LiveData per call, so each caller observes only the result of its own save.
    val success = MutableLiveData<Result<Unit>>()
    viewModelScope.launch(mWorkerDispatcher) {
      // Suspends until the Rx callback resumes it; cancelling the coroutine disposes the
      // subscription through invokeOnCancellation.
      val saved = suspendCancellableCoroutine<Boolean> { continuation ->
        val data = getCoreDataOrThrow()
        val single = AugustUtils.fetchDoorbellAccess(
          data.profileUser,
          data.doorbell,
          toFragmentAccessLevel(data.accessLevel)
        )
        // Both callbacks resume with a Boolean, so an Rx error becomes false instead of an
        // exception in the coroutine.
        single.subscribe(
          { result : Boolean ->
            LOG.s("Save doorbell access {}, no error thrown", if (result) "successful" else "unsuccessful")
            continuation.resume(result) { }
          },
          { e : Throwable ->
            LOG.a("Save doorbell access was unsuccessful and threw an error", e)
            continuation.resume(false) { }
          }
        ).let { subscription ->
          continuation.invokeOnCancellation { subscription.dispose() }
        }
      }
      // A false result from the call and an error from it both end up here as the same EVENT
      // failure.
      if (!saved) {
        success.postValue(
          Result.Failure(ViewModelException(
            NotificationKind.EVENT,
            "Save was unsuccessful"
          ))
        )
        return@launch
      }
      // Runs only after a successful save, and Success is posted even if the sync fails, because
      // syncDatabase logs and swallows such errors.
      syncDatabase()
      success.postValue(Result.Success(Unit))
    }
    return success
  }

  /**
   * Suspends on the sync's completion; the sync runs on the IO scheduler and its result is
   * observed on the main thread.
   */
  private suspend fun syncDatabase() {
    try {
      DatabaseSyncService.syncTables(Luna.getInstance().applicationContext, DatabaseSyncService.getDefaultSyncFlags())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError { e -> LOG.f("Error Updating Tables due to ${e.message} ") }
        .await()
    } catch (e : Exception) {
      // Cancellation is rethrown so the enclosing coroutine still stops; every other exception is
      // dropped after the doOnError log.
      if (e is CancellationException) throw e
    }
  }

  /**
   * Maps the db access level to the one used by [AccessLevelFragment].
   * @param dbAccessLevel the [DoorbellAccessLevel] db entity value
   * @return corresponding [AccessLevelFragment.AccessLevel] value
   */
  private fun toFragmentAccessLevel(dbAccessLevel: DoorbellAccessLevel) = when(dbAccessLevel) {
    // Permitted is sent as the OWNER level and Denied as NONE.
    ACCESS_PERMITTED -> AccessLevelFragment.AccessLevel.OWNER
    ACCESS_DENIED    -> AccessLevelFragment.AccessLevel.NONE
  }
  
  /**
   * Exposes the init and lookup errors as read-only LiveData.
   */
  val errorLiveData : LiveData<ViewModelException>
    get() = error
  
  /**
   * Updates the access management [List] values and the save button appropriate state.
   *
   * @return [LiveData] holding the result code of the given [UserAction]
   */
  override fun handleAction(
    item : ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>,
    userAction : ListItemAction<DoorbellAccessLevelItemIdentifier>
  ) : LiveData<Pair<Int, Any?>> =
    when (userAction) {
      is ListItemAction.Click -> {
        // Throws if init has not yet posted CoreData or has failed.
        val oldCoreData = getCoreDataOrThrow()
        // Uses setValue, so this must run on the main thread, and observers see the new selection
        // right away.
        coreData.value = buildCoreData(
          oldCoreData.currentUser,
          oldCoreData.profileUser,
          oldCoreData.doorbell,
          toAccessLevel(userAction.id)
        )
        // Result code 0 marks a handled click and 1 a rejected modification.
        0 to Unit
      }
      is ListItemAction.Modification<*, *> -> {
        LOG.D("No modifications are allowed here")
        1 to Unit
      }
    }.let {
      // Each call returns a new LiveData that already holds the result pair.
      MutableLiveData(it)
    }

  /**
   * Implements ListContainer so the same object carries both the list rows and the context needed
   * to rebuild them.
   */
  data class CoreData(
    val currentUser : User,
    val profileUser : User,
    val doorbell : Doorbell,
    val accessLevel : DoorbellAccessLevel,
    val saveEnabled : Boolean,
    override val items : List<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>>,
    val isDifferentAccess : Boolean
  ) : BaseRecyclerFragment.ListContainer<ListItemModel<DoorbellAccessLevelItemIdentifier, DoorbellAccessLevelItemData>> {
    /**
     * Prints the list under the name list rather than items.
     */
    override fun toString() : String =
      "DoorbellAccessLevelCoreData(currentUser=$currentUser, profileUser=$profileUser, doorbell=$doorbell, " +
        "accessLevel=$accessLevel, saveEnabled=$saveEnabled, list=$items, isDifferentAccess=$isDifferentAccess)"
  }
}
