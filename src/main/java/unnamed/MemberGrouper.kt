/*
 * Reduces a collection of handles to one representative per group of mutually overridable members.
 * Members that the representative cannot override are kept beside it. It works through a queue
 * copy of the input, and DeviceStatus helpers build each group, pick its representative and test
 * overridability.
 */
package unnamed

import java.util.LinkedList

fun <H: Any > Collection<H>.extractMergedMembers(descriptorByHandle: (H) -> CallableDescriptor): Collection<H> {
    // Zero or one handle cannot merge, so the input is returned unchanged.
    if (size <= 1) return this

    val queue = LinkedList(this)
    val result = ResultCollector.create<H>()

    while (!queue.isEmpty()) {
        val handle = queue.first()

        val extraMembers = ResultCollector.create<H>()
        val overridableGroup = DeviceStatus.extractMembersOverridableInBothWays(handle, queue, descriptorByHandle) { extraMembers.add(it) }

        if (overridableGroup.size == 1 && extraMembers.isEmpty()) {
            // Short cut, nothing to do here
            result.add(overridableGroup.single())
            continue
        }

        val descriptor =  DeviceStatus.selectRepresentative(overridableGroup, descriptorByHandle)
        val callableDescriptor = descriptorByHandle(descriptor)

        // Members the representative cannot override are kept as separate results.
        for (handle in overridableGroup) {
            if (!DeviceStatus.isOverridableDescriptor(callableDescriptor, descriptorByHandle(handle))) {
                extraMembers.add(handle)
            }
        }

        if (!extraMembers.isEmpty()) {
            result.addAll(extraMembers)
        }
        result.add(descriptor)
    }
    return result
}
