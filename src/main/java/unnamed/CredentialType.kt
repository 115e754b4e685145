package unnamed

/** CredentialType is com.tallevo.device.communication.model.CredentialType, used here under another name. */
typealias CredentialType = com.tallevo.device.communication.model.CredentialType
