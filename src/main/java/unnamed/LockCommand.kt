package unnamed

// The lock command/intention pairs, under the other name its callers use.
typealias LockCommand = CommandIntentPair
