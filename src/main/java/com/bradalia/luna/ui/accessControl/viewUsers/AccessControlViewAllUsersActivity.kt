package com.bradalia.luna.ui.accessControl.viewUsers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.ui.accessControl.model.ManagedLockItem
import com.bradalia.luna.ui.accessControl.model.UserItem
import com.bradalia.luna.ui.accessControl.profile.AccessControlUserProfileActivity
import unnamed.MainTheme

/**
 * An activity to show details about existing access control users
 *
 * Use the provided [.createIntent] helper to create and start this activity from another one
 */
class AccessControlViewAllUsersActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// A missing house id fails the launch with an exception, so callers should build the
		// intent with createIntent.
		val houseId = intent.getStringExtra(ARG_HOUSE_ID)
			?: throw IllegalStateException("houseId is null")
		// A missing locks extra becomes an empty list rather than an error, and the list is passed
		// unchanged to every profile screen.
		val managedLocks = intent.getParcelableArrayListExtra<ManagedLockItem>(ARG_MANAGED_LOCKS).orEmpty()


		setComposeContent {
			MainTheme(false) {

				// Back navigation from the nav host finishes this activity instead of popping to a
				// previous screen.
				AccessControlViewAllUsersNavHost(
					onNavigateBack = ::finish,
					houseId = houseId,
					onUserSelected = { user -> userProfileIntent(houseId, managedLocks, user) }
				)

			}
		}
	}

	/**
	 * The profile opens on the tapped user's own lock id but still receives the full managed lock
	 * list.
	 */
	private fun userProfileIntent(
		houseId: String,
		managedLocks: List<ManagedLockItem>,
		user: UserItem
	): Intent = AccessControlUserProfileActivity.createIntent(
		context = this,
		houseId = houseId,
		lockId = user.lockId,
		userId = user.userId,
		userItem = user,
		locks = managedLocks,
	)

	companion object {

		// These keys are shared by createIntent and onCreate, so renaming one side breaks the
		// lookup.
		private const val ARG_HOUSE_ID = "houseId"
		private const val ARG_MANAGED_LOCKS = "managedLocks"

		/**
		 * Create an [Intent] to launch [AccessControlViewAllUsersActivity]
		 *
		 * @param context A [Context] to create the [Intent]
		 * @param houseId houseId to manage the access control
		 * @param locks the managed locks passed on to the user profile screen
		 * @return the created [Intent]
		 */
		fun createIntent(context: Context,
						 houseId: String,
						 locks: List<ManagedLockItem>,): Intent = Intent(context, AccessControlViewAllUsersActivity::class.java)
			.putExtra(ARG_HOUSE_ID, houseId)
			.putParcelableArrayListExtra(ARG_MANAGED_LOCKS, ArrayList(locks))
	}
}
