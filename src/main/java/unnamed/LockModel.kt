package unnamed

// The lock model that AugustRESTClient parses (LockModel.fromJson) and HouseLockRepo hands on
// (users, credentialsByType): the class SmartLock.
typealias LockModel = SmartLock
