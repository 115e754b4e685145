package unnamed

/**
 * A window actuator as the app keeps it, read by WindowActuatorActuator: a() its id, b() its name,
 * c() and d() its location's id and name, e() its serial number, f() its system's id.
 */
class WindowActuatorData(
    private val id: String,
    private val name: String,
    private val locationId: String?,
    private val locationName: String?,
    private val serialNumber: String,
    private val systemId: String,
) {
    fun a(): String = id
    fun b(): String = name
    fun c(): String? = locationId
    fun d(): String? = locationName
    fun e(): String = serialNumber
    fun f(): String = systemId
}
