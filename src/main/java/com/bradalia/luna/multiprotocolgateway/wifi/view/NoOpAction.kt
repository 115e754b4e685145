/*
 * Does nothing when called, filling a () -> Unit slot that needs no reaction.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

/**
 * No-op action.
 */
object NoOpAction : () -> Unit {
    override fun invoke() {}
}
