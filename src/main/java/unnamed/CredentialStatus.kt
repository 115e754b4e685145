/*
 * Credential status enum whose integer codes map back to entries.
 */
package unnamed

import kotlinx.serialization.SerialName

enum class CredentialStatus(internal val code: Int) {
  @SerialName("NoCredential") NoCredential(0),
  @SerialName("Enabled") Enabled(1),
  ;

  init {
    // Codes must equal ordinals so fromCode can index entries directly: code 1 gives Enabled,
    // while code 2 throws.
    check(code == ordinal)
  }

  companion object {
    fun fromCode(code: Int): CredentialStatus =
      entries.getOrNull(code) ?: error("Unknown CredentialStatus code: $code")
  }
}
