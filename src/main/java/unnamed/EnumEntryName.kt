/*
 * Wraps a name string in a value whose equality and hash depend only on that name.
 */
package unnamed

import com.google.home.annotation.HomeExperimentalGenericApi

@HomeExperimentalGenericApi
public class EnumEntryName(public val name: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EnumEntryName) return false
        return name == other.name
    }

    override fun hashCode(): Int = name.hashCode()

    /**
     * The printed label reads EnumEntry, not the class name.
     */
    override fun toString(): String = "EnumEntry(name=$name)"
}
