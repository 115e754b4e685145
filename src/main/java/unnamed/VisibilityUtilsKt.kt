package unnamed

fun findMostVisible(descriptors: Collection<CallableMemberDescriptor>): CallableMemberDescriptor {
  descriptors.isEmpty()

  var mostVisible: CallableMemberDescriptor? = null
  for (d in descriptors) {
    if (mostVisible === null) {
      mostVisible = d
    } else {
      // A negative result means d is more visible than the current pick
      val c = DescriptorVisibilities.compare(mostVisible.visibility, d.visibility)
      if (c != null && c < 0) {
        mostVisible = d
      }
    }
  }
  // An empty collection makes the !! throw. On ties or incomparable visibilities, the earlier
  // element is kept.
  return mostVisible!!
}
