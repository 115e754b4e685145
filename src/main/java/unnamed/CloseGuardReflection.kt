/*
 * Reaches dalvik.system.CloseGuard by reflection so that callers still work where that class is
 * absent. The factory resolves the three methods once. open gets a guard and marks it open with
 * the closer label, and warnIfOpen later calls that same guard. Reflective failures become null or
 * false instead of exceptions.
 */
package unnamed

import java.lang.reflect.Method

internal class CloseGuardReflection(
    private val getMethod: Method?,
    private val openMethod: Method?,
    private val warnIfOpenMethod: Method?
) {
    companion object Factory {
        /**
         * Reflect against dalvik.system.CloseGuard's methods. The methods stay null
         * if the VM doesn't support CloseGuard.
         */
        fun create(): CloseGuardReflection {
            var getMethod: Method? = null
            var openMethod: Method? = null
            var warnIfOpenMethod: Method? = null
            try {
                val closeGuardClass: Class<*> = Class.forName("dalvik.system.CloseGuard")
                getMethod = closeGuardClass.getMethod("get")
                openMethod = closeGuardClass.getMethod("open", String::class.java)
                warnIfOpenMethod = closeGuardClass.getMethod("warnIfOpen")
            } catch (ignored: Exception) {
                // Resetting all three means a partial lookup never leaves open half usable.
                getMethod = null
                openMethod = null
                warnIfOpenMethod = null
            }
            return CloseGuardReflection(getMethod, openMethod, warnIfOpenMethod)
        }
    }

    /**
     * Returns a CloseGuard instance or null if the VM doesn't support it.
     */
    fun open(closer: String): Any? {
        val instance: Any?
        if (getMethod == null) {
            return null
        }
        try {
            // get is static, hence the null receiver.
            instance = getMethod.invoke(null)
            // If openMethod were null here, the exception is caught and null is returned.
            openMethod!!.invoke(instance, closer)
        } catch (ignored: Exception) {
            return null
        }
        return instance
    }

    fun warnIfOpen(closeGuardInstance: Any?): Boolean {
        var warned = false
        if (closeGuardInstance != null) {
            try {
                warnIfOpenMethod!!.invoke(closeGuardInstance)
                // True only means the call returned, not that a warning was emitted.
                warned = true
            } catch (ignored: Exception) {
            }
        }
        return warned
    }
}
