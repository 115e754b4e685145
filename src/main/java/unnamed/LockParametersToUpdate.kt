/*
 * Carries lock parameters as Long values keyed by String name.
 */
package unnamed

data class LockParametersToUpdate(val params: Map<String, Long>) :
    ClassKeyedProperty()
