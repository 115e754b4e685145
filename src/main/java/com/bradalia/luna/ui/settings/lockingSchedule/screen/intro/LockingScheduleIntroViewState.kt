/*
 * Models the locking schedule intro screen's state: a status plus optional HTML and image URLs for
 * the intro and no-bridge content, each null unless given. Each status fixes which content block
 * shows through its content key.
 */
package com.bradalia.luna.ui.settings.lockingSchedule.screen.intro

import com.bradalia.luna.ui.settings.lockingSchedule.model.GoogleDeviceId
import unnamed.LockingScheduleError
import unnamed.ViewState

data class LockingScheduleIntroViewState(
	override val status: Status,
	val introHtml: String? = null,
	val introImageUrl: String? = null,
	val noBridgeHtml: String? = null,
	val noBridgeImageUrl: String? = null
): ViewState {
	// Which block of content the intro screen shows for a status.
	enum class ContentKey {
		None,
		Loader,
		AccountLinkingIntro,
		NoWifiBridge
	}

	/**
	 * Several statuses share a key: both checking steps show the loader, and AccountNotLinked
	 * reuses the account linking intro.
	 */
	sealed class Status(val contentKey: ContentKey) {

		data object Initial: Status(ContentKey.None)

		data object CheckingState: Status(ContentKey.Loader)

		/**
		 * Failure, like the initial, device and permission statuses, shows no content block; the
		 * error travels in the status.
		 */
		data class Failure(val error: LockingScheduleError): Status(ContentKey.None)

		data object CheckingAccountLinking: Status(ContentKey.Loader)

		data object AccountLinkingIntro: Status(ContentKey.AccountLinkingIntro)

		data object AccountNotLinked: Status(ContentKey.AccountLinkingIntro)

		data object NoWifiBridge: Status(ContentKey.NoWifiBridge)

		data class DeviceFound(val googleHomeDeviceId: GoogleDeviceId): Status(ContentKey.None)

		data object DeviceNotFound: Status(ContentKey.None)

		data object PermissionsNotGranted: Status(ContentKey.None)
	}
}
