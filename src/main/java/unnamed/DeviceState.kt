/*
 * Contract for a state source exposing current device status and configuration.
 */
package unnamed

interface DeviceState : StateSource {
    companion object {
        val DEFAULT: KotlinSubtypeChecker = KotlinSubtypeChecker(TypeCheckerContext.DefaultTypeCheckerContext)
    }

    val state: DeviceStatus

    fun config(): TypeCheckerContext
}
