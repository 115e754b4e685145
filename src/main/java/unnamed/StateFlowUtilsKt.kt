/*
 * normalize only forwards to normalizeChecked, so both return identical results.
 */
package unnamed

fun normalize(type: qxh): qxh {
    return normalizeChecked(type)
}

fun normalizeChecked(type: qxh): qxh {
    return xig.f(type, false, 1, null)
}
