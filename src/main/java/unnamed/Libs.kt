/*
 * Holds library and license data parsed from JSON: Builder keeps the text, and build parses it,
 * sorts libraries by case-insensitive name and freezes both collections.
 */
package unnamed

import kotlinx.serialization.Serializable

/**
 * The used libraries
 */
@Serializable
data class Libs internal constructor(
    val libraries: ReadOnlyList<Library>,
    val licenses: ExtendedSet<LicenseInfo>,
) {
    class Builder {
        var json: String? = null

        /**
         * Stores the JSON text and returns this builder so calls can chain.
         */
        fun withJson2(stringData: String): Builder {
            this.json = stringData
            return this
        }

        fun build(): Libs {
            // With no JSON set, error throws IllegalStateException carrying the setup hint below.
            val libs = json?.parseLibraryData() ?: error(
                """
                    Please provide the required library data via the available APIs.
                    Depending on the platform this can be done for example via `LibsBuilder().withJson()`.
                    For Android there exists an `LibsBuilder.withContext()`, automatically loading the `aboutlibraries.json` file from the `raw` resources folder.
                    When using compose or other parent modules, please check their corresponding APIs.
                """.trimIndent(),
            )
            return Libs(
                libs.libraries.sortedWith(LibraryNameComparator<Library>()).toImmutableList(),
                libs.licenses.toImmutableSet(),
            )
        }

        class LibraryNameComparator<T> : Comparator<Library> {
            override fun compare(first: Library, second: Library): Int {
                // Lowercasing first puts "okhttp" before "Retrofit"; a plain comparison would
                // order 'R' before 'o'.
                return compareValues(first.name.lowercase(), second.name.lowercase())
            }
        }
    }

    companion object
}
