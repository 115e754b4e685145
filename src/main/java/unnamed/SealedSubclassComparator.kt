package unnamed

// Orders classes by their fully qualified name
class SealedSubclassComparator : Comparator<ClassDescriptor> {
    /**
     * Plain string comparison is lexicographic and case-sensitive.
     */
    override fun compare(a: ClassDescriptor, b: ClassDescriptor): Int {
        return compareValues(DescriptorUtils.getFqNameSafe(a).asString(), DescriptorUtils.getFqNameSafe(b).asString())
    }
}
