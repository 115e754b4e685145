package com.bradalia.luna.model.capability

import unnamed.rlf

/**
 * Network protocols a host lock can speak, under the names the capabilities API uses (stored by
 * name in the capabilities table).
 */
enum class SupportedHostLockProtocol {
    @rlf("GNP")
    GNP,

    @rlf("N")
    N,

    @rlf("S")
    S
}
