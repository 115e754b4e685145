package unnamed

// The access level offered when inviting a user, under the other name its callers use.
typealias InviteAccessLevel = AccessLevel
