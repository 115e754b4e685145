/*
 * Reads the default manager and the optional alternate manager from AppContainer's shared instance
 * on every access.
 */
package unnamed

object DeveloperSettings {

    val defaultInstance: ManagerInterface
        get() = AppContainer.instance.defaultManager

    val alternateInstance: ManagerInterface?
        get() = AppContainer.instance.alternateManager
}
