/*
 * Finds a binary class by class id or by Java class for a metadata version, returning null or a
 * sealed result that either holds the class with optional bytes or marks it unsupported.
 */
package unnamed

interface KotlinClassLookup : ResourceStreamOpener {

  sealed class KotlinClassLookupResult {
    fun getKotlinClass(): BinaryClass? = (this as? FoundLookupResult)?.kotlinJvmBinaryClass

    class FoundLookupResult(
      val kotlinJvmBinaryClass: BinaryClass,
      val bytes: ByteArray? = null,
    ) : KotlinClassLookupResult()

    class UnsupportedLookupResult : KotlinClassLookupResult() {
      val content: ByteArray
        get() = throw NullPointerException()
    }
  }

  fun findBinaryClass(classId: ClassId, version: MetadataVersion): KotlinClassLookupResult?

  fun findBinaryClass(javaClass: JavaClass, version: MetadataVersion): KotlinClassLookupResult?
}
