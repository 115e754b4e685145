package unnamed

import com.google.gson.JsonObject

/**
 * Builds an auto-unlock analytics event: on the base metrics with the lock's auto-unlock model
 * (AutoUnlockTracker), or a named event with its outcome (LockOperationService's forEvent(..)).
 * No file gives the property keys; they are the setters' and the model's names.
 */
class AutoUnlockEventBuilder private constructor(
    private val baseMetrics: BaseMetrics?,
    private val model: AutoUnlockModel?,
    private val eventName: String?,
) : BaseMetrics {

    constructor(baseMetrics: BaseMetrics, model: AutoUnlockModel) : this(baseMetrics, model, null)

    private val outcome = JsonObject()

    fun setSuccess(success: Boolean) = apply { outcome.addProperty("success", success) }

    fun setLockType(lockType: String) = apply { outcome.addProperty("lockType", lockType) }

    fun setReason(reason: String) = apply { outcome.addProperty("reason", reason) }

    override fun collectMetrics(): JsonObject = (baseMetrics?.collectMetrics() ?: JsonObject()).apply {
        eventName?.let { addProperty("event", it) }
        model?.let {
            addProperty("lockId", it.lockId)
            addProperty("serialNumber", it.serialNumber)
            addProperty("sku", it.sku)
            addProperty("battery", it.battery)
        }
        for ((key, value) in outcome.entrySet()) add(key, value)
    }

    companion object {
        @JvmStatic
        fun forEvent(eventName: String) = AutoUnlockEventBuilder(null, null, eventName)
    }
}
