/*
 * Maps codes 0, 1 and 2 to credential types and any other code to Unknown; credentialTypeOf only
 * delegates.
 */
package unnamed

import com.tallevo.device.communication.model.CredentialType

fun credentialTypeOf(code: Int): CredentialType {
  return credentialTypeFromCode(code)
}

fun credentialTypeFromCode(code: Int): CredentialType {
  return when (code) {
    0 -> CredentialType.Pin
    1 -> CredentialType.Rfid
    2 -> CredentialType.Fingerprint
    else -> CredentialType.Unknown
  }
}
