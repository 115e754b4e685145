/*
 * Holds the metadata of one ZIP entry, where -1 or null marks a field that was not read. Each time
 * getter prefers the NTFS filetime, then the extended seconds, and for modification only falls
 * back to the DOS date and time. It returns null when none is present. withExtendedTimes yields a
 * copy with new extended times and leaves the original unchanged.
 */
package unnamed

import org.jetbrains.annotations.NotNull

/**
 * A single entry (file, directory, etc.) in a ZIP archive.
 */
class ZipEntryRecord(
	@NotNull val canonicalPath: ZipPath,
	val isDirectory: Boolean = false,
	@NotNull val comment: String = "",
	val crc: Long = -1,
	val compressedSize: Long = -1,
	val size: Long = -1,
	val compressionMethod: Int = -1,
	val offset: Long = -1,
	val dosLastModifiedAtDate: Int = -1,
	val dosLastModifiedAtTime: Int = -1,
	val ntfsLastModifiedAtFiletime: Long? = null,
	val ntfsLastAccessedAtFiletime: Long? = null,
	val ntfsCreatedAtFiletime: Long? = null,
	val extendedLastModifiedAtSeconds: Int? = null,
	val extendedLastAccessedAtSeconds: Int? = null,
	val extendedCreatedAtSeconds: Int? = null
) {
	/**
	 * Not a constructor parameter, so it starts empty on every instance, including copies made by
	 * withExtendedTimes.
	 */
	@NotNull
	internal val children = mutableListOf<ZipPath>()
	
	/**
	 * Create a new copy of this entry with updated timestamp fields.
	 */
	internal fun withExtendedTimes(extendedLastModifiedAtSeconds: Int?, extendedLastAccessedAtSeconds: Int?, extendedCreatedAtSeconds: Int?): ZipEntryRecord {
		return ZipEntryRecord(
			canonicalPath = canonicalPath,
			isDirectory = isDirectory,
			comment = comment,
			crc = crc,
			compressedSize = compressedSize,
			size = size,
			compressionMethod = compressionMethod,
			offset = offset,
			dosLastModifiedAtDate = dosLastModifiedAtDate,
			dosLastModifiedAtTime = dosLastModifiedAtTime,
			ntfsLastModifiedAtFiletime = ntfsLastModifiedAtFiletime,
			ntfsLastAccessedAtFiletime = ntfsLastAccessedAtFiletime,
			ntfsCreatedAtFiletime = ntfsCreatedAtFiletime,
			extendedLastModifiedAtSeconds = extendedLastModifiedAtSeconds,
			extendedLastAccessedAtSeconds = extendedLastAccessedAtSeconds,
			extendedCreatedAtSeconds = extendedCreatedAtSeconds
		)
	}
	
	fun creationTime(): Long? = when {
		ntfsCreatedAtFiletime != null -> ZipTimes.fromFiletime(ntfsCreatedAtFiletime)
		// Int times 1000L widens to Long, so the seconds-to-milliseconds step cannot overflow Int;
		// for example 5 becomes 5000.
		extendedCreatedAtSeconds != null -> extendedCreatedAtSeconds * 1000L
		else -> null
	}
	
	fun lastAccessTime(): Long? = when {
		ntfsLastAccessedAtFiletime != null -> ZipTimes.fromFiletime(ntfsLastAccessedAtFiletime)
		extendedLastAccessedAtSeconds != null -> extendedLastAccessedAtSeconds * 1000L
		else -> null
	}
	
	fun lastModifiedTime(): Long? = when {
		ntfsLastModifiedAtFiletime != null -> ZipTimes.fromFiletime(ntfsLastModifiedAtFiletime)
		extendedLastModifiedAtSeconds != null -> extendedLastModifiedAtSeconds * 1000L
		// Only the time field is checked for -1; the date is passed on as stored.
		dosLastModifiedAtTime != -1 -> ZipTimes.fromDosDateTime(dosLastModifiedAtDate, dosLastModifiedAtTime)
		else -> null
	}
}
