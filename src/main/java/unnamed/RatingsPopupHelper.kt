/*
 * Decides whether to show the app-review prompt for a device type, and returns false unless the
 * feature flag is on and AppPreferences still asks for feedback on that type. Each supported type
 * then applies its own threshold built from operation counts and, for bridge, keypad and lock, the
 * days since an install date. Any other type never qualifies.
 */
package unnamed

import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.intermediary.BridgeData
import com.bradalia.luna.model.intermediary.BridgeData_Table
import com.bradalia.luna.model.intermediary.KeypadData
import com.bradalia.luna.model.intermediary.KeypadData_Table
import com.bradalia.luna.model.doorbell.Doorbell
import com.raizlabs.android.dbflow.sql.language.SQLite
import org.joda.time.Days
import org.joda.time.LocalDate

class RatingsPopupHelper(remoteConfig: RemoteConfig) : ReviewHelperBase(remoteConfig) {

    /**
     * The gate checks run first, so no database query or count read happens while the prompt is
     * disabled.
     */
    override fun supportsReview(
        deviceType: AugDeviceType,
        device: AugDevice?,
    ): Boolean {
        if (!isFeatureEnabled()) {
            return false
        }

        if (!AppPreferences.isAskForFeedback(deviceType)) {
            return false
        }
        logger.debug("Ratings popup, shouldShowAmazonDialogRequest for device $deviceType")

        return when (deviceType) {
            AugDeviceType.BRIDGE -> {
                // Selects only august-connect bridges that have a recorded creation time, newest
                // first, so index 0 is the latest install.
                val bridgeData = SQLite.select().from(BridgeData::class.java)
                    .where(BridgeData_Table.createdAt.notEq(0L))
                    .and(BridgeData_Table.deviceModel.eq("august-connect"))
                    .orderBy(BridgeData_Table.createdAt, false)
                    .queryList()
                if (bridgeData.isEmpty()) {
                    return false
                } else {
                    val installDate = bridgeData[0].createdAt
                    var installLocalDate = LocalDate(installDate)
                    val totalOperations = AppPreferences.getOperationCountForDevice(
                        deviceType,
                        device
                    )
                    val daysAgoFromInstall = Days.daysBetween(
                        installLocalDate,
                        LocalDate.now()
                    ).days
                    // Example: an install 8 days ago with 12 operations qualifies, but 6 days ago
                    // with 50 operations does not, since both limits must hold.
                    val value =
                        totalOperations >= 10 && daysAgoFromInstall >= 7
                    logger.debug("Show Connect popup : device operation $totalOperations, install date $installLocalDate")
                    return value
                }
            }

            AugDeviceType.DOORBELL -> {
                // The doorbell call count is read from the device instance, so a null device can't
                // qualify.
                if (device == null) {
                    return false
                }
                val totalCallHui =
                    AppPreferences.getDoorbellCallCount(device as Doorbell)
                val successfulCalls = AppPreferences.getOperationCountForDevice(
                    deviceType,
                    device
                )
                // Example: 10 calls with 8 successful gives 0.8 and qualifies. Fewer than 5 calls
                // never qualify, and that check short-circuits before the division, so it never
                // divides by zero.
                val value =
                    totalCallHui >= 5 && (successfulCalls.toFloat() / totalCallHui) >= 0.8f
                logger.debug("Doorbell : totalCall $totalCallHui, successfulCalls $successfulCalls")
                return value
            }

            AugDeviceType.KEYPAD -> {
                // Any keypad row counts here, with no model filter, and the newest creation time
                // comes first.
                val keypadData = SQLite.select().from(KeypadData::class.java)
                    .where(KeypadData_Table.createdAt.notEq(0L))
                    .orderBy(KeypadData_Table.createdAt, false)
                    .queryList()
                return if (keypadData.isEmpty()) {
                    false
                } else {
                    val installDate = keypadData[0].createdAt
                    var installLocalDate = LocalDate(installDate)
                    // Keypad readiness uses the LOCK type's overall operation count, not a count
                    // for this device.
                    val deviceOperation = AppPreferences.getOperationCount(
                        AugDeviceType.LOCK
                    )
                    val daysAgoFromInstall = Days.daysBetween(
                        installLocalDate,
                        LocalDate.now()
                    ).days
                    logger.debug("Show Keypad popup : install date $installLocalDate, deviceOperation $deviceOperation")
                    daysAgoFromInstall >= 7 && deviceOperation >= 5
                }
            }

            AugDeviceType.LOCK -> {
                val deviceOperation = AppPreferences.getOperationCountForDevice(
                    AugDeviceType.LOCK, device
                )
                // Unlike bridge and keypad, the lock's age is measured from the app's stored
                // install date.
                val installDate = AppPreferences.getInstallDate()
                var installLocalDate = LocalDate(installDate)
                logger.debug("Show Lock popup : install date $installLocalDate, deviceOperation $deviceOperation")
                val daysAgoFromInstall = Days.daysBetween(
                    installLocalDate,
                    LocalDate.now()
                ).days
                // Requires at least 10 operations on this lock and at least 7 days since install.
                deviceOperation >= 10 && daysAgoFromInstall >= 7
            }
            else -> {
                // Device types without a rule here never trigger the prompt.
                false
            }
        }
    }

    /** The review prompt's feature switch, as the app's other prompts read theirs. */
    private fun isFeatureEnabled(): Boolean = AppFeatureRepository.getRepository()[FeatureFlags.enableAppReviewPrompt]

    companion object {
        /**
         * The log tag differs from the class name, so search logs under ReviewHelperImpl.
         */
        private val logger = LunaLoggerFactory.getLogger("ReviewHelperImpl")

    }
}
