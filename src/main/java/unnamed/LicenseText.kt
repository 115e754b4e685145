/*
 * Formats library authors and license text for display.
 */
package unnamed

/**
 * With no developers, this falls back to the organization name, or else an empty string.
 */
internal fun Library.formatAuthors(): String {
    return developers
        .takeIf { it.isNotEmpty() }
        ?.map { it.name }
        ?.joinToString(", ")
        ?: organization?.name.orEmpty()
}

internal fun LicenseInfo.licenseToHtml(): String? {
    return licenseContent?.replace("\n", "<br />")
}
