/*
 * Converts a v7i value to lkh, mapping each of its three constants.
 */
package unnamed

public fun v7i.toKVariance(): lkh = when (this) {
    v7i.INVARIANT -> lkh.INV
    v7i.IN_VARIANCE -> lkh.IN
    v7i.OUT_VARIANCE -> lkh.OUT
}
