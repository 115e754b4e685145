package unnamed

import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app-wide firmware update lock the graph hands to HouseViewModel, LockUpdateViewModel and
 * FirmwareUpdateFailureViewModel (one instance); none of them calls a member of it yet.
 */
@Singleton
class FirmwareUpdateLock @Inject constructor()
