package unnamed

/**
 * An activity reached a lifecycle step, posted on the app's EventBus (Luna's activity callbacks,
 * KeychainActivity.onStart) for screens that wait on another activity (FirmwareUpdateActivity).
 */
class ActivityEvent @JvmOverloads constructor(activity: Class<*>, val state: State = State.STARTED) {

    val activityName: String = activity.name

    enum class State { STARTED }
}
