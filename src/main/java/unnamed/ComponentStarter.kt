package unnamed

/**
 * Starts the device SDK's components at app start (Luna): the device tracker first, since its
 * state must exist before anything reads it; [AppComponents.initialize] then starts the services.
 */
class ComponentStarter private constructor(private val appComponents: AppComponents) : Startable {

    override fun start() {
        appComponents.deviceTracker.initialize()
    }

    companion object {
        @JvmStatic
        fun of(appComponents: AppComponents): ComponentStarter = ComponentStarter(appComponents)
    }
}
