package unnamed

import android.app.Activity
import android.content.Intent
import androidx.core.app.TaskStackBuilder
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.main.keychain.KeychainActivity

object LockSetupCanceller {
    /**
     * Leaves the lock's setup without saving, as LockCalibrationActivity's exit does: the keychain
     * becomes the root of a new task with the lock's house on top. The caller finishes its screen.
     */
    @JvmStatic
    fun cancelSetup(activity: Activity, lockId: String, lockRepository: LockRepository) {
        val houseId = lockRepository.getLock(lockId)?.houseID ?: return
        TaskStackBuilder.create(activity)
            .addNextIntent(KeychainActivity.createIntentWithFlags(activity, Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))
            .addNextIntent(HouseActivity.createIntent(activity, houseId, lockId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            .startActivities()
    }
}
