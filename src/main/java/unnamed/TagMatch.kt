/*
 * Reports whether every entry in tags has a match in the receiver, comparing only userIndex, hour,
 * minute and label.
 */
package unnamed

fun Collection<ScheduleEntry>.containsAllTags(tags: Collection<ScheduleEntry>): Boolean {
    // More tags than entries returns false early, even when repeated tags could all match a single
    // entry.
    if (tags.size > this.size) {
        return false
    } else {
        tags.forEach { hasTag ->
            val isTagAvailable = isNotEmpty() && any { haveTag ->
                haveTag.userIndex == hasTag.userIndex &&
                    haveTag.minute == hasTag.minute &&
                    haveTag.hour == hasTag.hour &&
                    haveTag.label == hasTag.label
            }
            if (!isTagAvailable) {
                return false
            }
        }
    }
    return true
}
