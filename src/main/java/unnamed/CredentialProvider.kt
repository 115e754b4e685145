/*
 * Declares one read-only Credential that implementers must supply.
 */
package unnamed

import com.tallevo.model.credentials.Credential

interface CredentialProvider {

    val credential: Credential
}
