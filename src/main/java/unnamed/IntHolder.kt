package unnamed

/**
 * A mutable Int box shared by closures (KeyboardVisibilityKt's last visible height; TransferBodyStatus
 * takes one too). First commit: a minified holder with one int field; the start value is not shown,
 * 0 here (KeyboardVisibility only compares it with a measured height).
 */
class IntHolder(var value: Int = 0)
