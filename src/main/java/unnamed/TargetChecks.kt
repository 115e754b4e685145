/*
 * True only for a non-optional ContainerDescriptor whose delegate is set.
 */
package unnamed

object TargetChecks {
    @JvmStatic
    fun hasResolvedTarget(o: Descriptor): Boolean {
        val j: ContainerDescriptor? = if (o is ContainerDescriptor) o else null
        return j != null && j.delegate != null && !j.isOptional
    }
}
