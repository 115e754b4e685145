/*
 * Expands an incoming BaseEvent into zero or more follow-up events. Only
 * LockRemoteEventNotification produces any; every other event yields an empty list. The remote
 * event's action string is parsed with the shared Gson as a lock action type. The event can then
 * add a lock and door state update or a bridge-offline notice, followed by an action result.
 */
package unnamed

import com.tallevo.device.communication.model.ErrorStatus
import com.tallevo.device.communication.model.LockState
import com.tallevo.device.communication.notification.BridgeOnlineStatusNotification
import com.tallevo.device.communication.notification.DoorLockStateNotification
import com.tallevo.device.communication.notification.LockActionResultNotification
import com.tallevo.device.communication.notification.LockRemoteEventNotification
import com.google.gson.Gson

class NotificationConverter {

	private val gson: Gson = GsonHolder.gson

	fun convert(notification: BaseEvent): List<BaseEvent> =
		when (notification) {
			is LockRemoteEventNotification -> convertLockRemoteEvent(notification)
			else                           -> emptyList()
		}

	private fun convertLockRemoteEvent(event: LockRemoteEventNotification): List<BaseEvent> {
		// Without an action string nothing is emitted.
		val action = event.info?.action ?: return emptyList()

		val newNotificationList = ArrayList<BaseEvent>(4)
		val lastAction = gson.fromJson(action, LockActionResultNotification.LockActionType::class.java)

		// A "status" action reports state even when it did not parse as an action type.
		if (action == "status" || lastAction != null) {

			val lockState = event.lockState
			val doorState = event.doorState
			if (lockState != null) {
				val lockError = event.error?.name
				// A missing error name means no error (fromStatus' ifNull would be Unknown).
				val lastActionErrorCode = lockError?.let { ErrorStatus.fromStatus(it, ErrorStatus.Unknown) }

				// With no error name, the reported lock and door states are passed on unchanged.
				if (lastActionErrorCode == null) {
					newNotificationList.add(DoorLockStateNotification(lockState, doorState))
				} else if (lastActionErrorCode == ErrorStatus.UnknownMechanicalPosition) {
					newNotificationList.add(DoorLockStateNotification(LockState.UnknownStaticPosition, doorState))
				} else if (lastActionErrorCode == ErrorStatus.Disconnected || lastActionErrorCode == ErrorStatus.BridgeOffline || lastActionErrorCode == ErrorStatus.BridgeInUse) {
					newNotificationList.add(BridgeOnlineStatusNotification(false))
				}
			}
		}

		if (lastAction != null) {
			event.result?.let {
				when (it) {
					// A FAILED result attaches the status mapped from the error name, with Unknown
					// passed as the fallback.
					LockRemoteEventNotification.LockRemoteEventResult.FAILED -> event.error?.name.let { lockError ->
						ErrorStatus.fromStatus(lockError, ErrorStatus.Unknown)
					}
				}.let { lastActionErrorCode ->
					LockActionResultNotification(lastActionErrorCode, lastAction)
				}.run {
					newNotificationList.add(this)
				}
			} ?: run {
				// Without a result, an error-free action result is added only when the info marks
				// a lock status change.
				if (null != event.info?.lockStatusChanged) {
					LockActionResultNotification(null, lastAction).run {
						newNotificationList.add(this)
					}
				}
			}
		}
		return newNotificationList
	}
}
