/*
 * Builds a house's list of lock users for display, with each person's entries across locks merged
 * into one item. The public method loads the house's owner-access locks, fetches every lock's
 * users concurrently, filters and sorts them, folds each user's entries into one, fills in missing
 * contact details, and sorts by full name. Failures become an AccessControlException result, but
 * ordinary cancellation still propagates.
 */
package unnamed

import androidx.collection.ArraySet

import com.bradalia.luna.accessControl.exception.AccessControlException
import com.bradalia.luna.model.deviceId
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.tallevo.device.core.model.DeviceId
import com.tallevo.foundation.model.UserId
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.github.michaelbull.result.Result
import com.github.michaelbull.result.get
import com.github.michaelbull.result.getOrThrow
import com.github.michaelbull.result.mapError

import java.time.LocalDateTime
import java.time.ZoneId
import java.util.concurrent.CancellationException

import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

public class ExistingUserItemsUseCase(
    private val lockRepository: LockRepository,
    private val deviceDataProvider: AugustDeviceDataProvider,
    private val accessControlManager: AccessControlManager,
    private val formatters: DisplayDateFormatter,
) {

  /**
   * Returns Ok with an empty list when there are no such locks or no user passes the predicate.
   */
  public suspend fun getExistingUserItems(
      houseId: String,
      targetLockId: DeviceId? = null,
      // Default accepts all.
      predicate: (AccessUser) -> Boolean = { true },
  ): Result<List<UserItem>, AccessControlException> {
    val result: Result<List<UserItem>, Throwable> =
        try {
          Ok(getExistingUserItemsInternal(houseId, targetLockId, predicate))
        } catch (e: Throwable) {
          // Cancellation is propagated, timeouts are reported as errors.
          if (e is CancellationException && e !is TimeoutCancellationException) throw e
          Err(e)
        }
    return result.mapError { AccessControlException("Failed to get existing user items", it) }
  }

  private suspend fun getExistingUserItemsInternal(
      houseId: String,
      targetLockId: DeviceId?,
      predicate: (AccessUser) -> Boolean,
  ): List<UserItem> {
    val allLocksActiveWithOwnerAccess = lockRepository.getLocksWithOwnerAccess(houseId)
    val deviceIds = allLocksActiveWithOwnerAccess.map { it.deviceId }

    if (deviceIds.isEmpty()) return emptyList()

    // A failed lookup makes getOrThrow throw, which cancels the other loads and reaches the catch
    // above.
    val allUsers =
        coroutineScope { deviceIds.map { async { accessControlManager.getUsers(it, true).getOrThrow() } } }
            .awaitAll()
            .flatten()
    // Only the returned users are narrowed; owner sets and the profile map still use the
    // unfiltered list.
    val users = allUsers.filter(predicate)

    if (users.isEmpty()) return emptyList()

    val appUsers = lazy { allUsers.filterIsInstance<AccessUser.AppUser>() }
    val userIdMap = lazy { appUsers.value.associateBy { it.userId } }
    val ownersOfTargetLock = targetLockId?.let { appUsers.value.ownersOfLock(it) }
    // groupBy keeps the sorted order within each group, so the first entry is the user's
    // target-lock entry if there is one, else the best-ranked. Reduce then keeps that first item
    // and only ORs hasActiveAccess: entries false, true give the first item with true.
    return users
        // Users of the target lock come first, then by user rank.
        .sortedWith(UserRankComparator(DeviceMatchComparator(targetLockId)))
        // Groups the entries of the same user across locks.
        .groupBy { it.userId }
        .map { (_, userWithGroup) ->
          userWithGroup
              .mapIndexed { index, user ->
                val deviceInfo = deviceDataProvider.getDeviceInfoOrNull(user.deviceId)
                // The current time uses the lock's own zone when the device info supplies one.
                val localDeviceDateTime = deviceInfo.getZoneId() ?: ZoneId.systemDefault()
                // With a target lock, every entry gets that lock's owners. Without one, only the
                // first entry gets its own lock's owners, and that is the entry reduce keeps.
                val owners =
                    ownersOfTargetLock ?: if (index == 0) appUsers.value.ownersOfLock(user.deviceId) else null
                UserItemFactory.create(
                    deviceUser = user,
                    houseId = houseId,
                    ownersOfLock = owners,
                    currentTime = LocalDateTime.now(localDeviceDateTime),
                    formatters = formatters,
                )
              }
              .reduce { acc, next ->
                acc.withHasActiveAccess(acc.hasActiveAccess == true || next.hasActiveAccess == true)
              }
              .withAdjustedProfile(userIdMap.value)
        }
        .sortedWith(UserItem.fullNameComparator)
  }

  /**
   * The ArraySet drops duplicate user ids.
   */
  private fun List<AccessUser.AppUser>.ownersOfLock(
      lockId: DeviceId,
  ): Set<UserId> =
      filter { it.accessLevel == AccessLevel.Owner && it.deviceId == lockId }
          .mapTo(ArraySet()) { it.userId }

  private suspend fun UserItem.withAdjustedProfile(
      appUsers: Map<UserId, AccessUser.AppUser>,
  ): UserItem {
    return when {
      phoneNumber != null && thumbnailUrl != null -> this
      else -> {
        // Null fields are filled first from the same user's app-user entry.
        val appUser = appUsers[userId]
        when {
          appUser != null -> {
            copy(
                phoneNumber = phoneNumber ?: appUser.phoneNumber,
                thumbnailUrl = thumbnailUrl ?: appUser.thumbnailUrl,
            )
          }
          else -> {
            // If the fetch fails, the result is null and the item stays unchanged rather than
            // failing the whole list.
            val userProfile = accessControlManager.getUserProfile(userId).getOrNull()
            when (userProfile != null) {
              true -> {
                copy(
                    phoneNumber = phoneNumber ?: userProfile.phoneNumber,
                    thumbnailUrl = thumbnailUrl ?: userProfile.thumbnailUrl,
                )
              }
              else -> {
                this
              }
            }
          }
        }
      }
    }
  }
}

@JvmInline
private value class UserRankComparator(
    private val comparator: Comparator<AccessUser>,
) : Comparator<AccessUser> {
  /**
   * Ties are broken by the user kind's rank, with the lower rank first.
   */
  override fun compare(o1: AccessUser, o2: AccessUser): Int {
    val result = comparator.compare(o1, o2)
    return when (result == 0) {
      // Fall back to the user rank if the comparator yields 0
      true -> compareValues(o1.userKind.getUserRank(), o2.userKind.getUserRank())
      else -> result
    }
  }
}

private class DeviceMatchComparator(
    private val device: DeviceId?,
) : Comparator<AccessUser> {
  /**
   * False orders before true, so entries on the given device sort ahead of all others.
   */
  override fun compare(o1: AccessUser, o2: AccessUser): Int {
    return compareValues(o1.deviceId != device, o2.deviceId != device)
  }
}
