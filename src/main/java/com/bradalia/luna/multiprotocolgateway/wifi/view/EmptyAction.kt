/*
 * Does nothing when invoked; usable wherever a () -> Unit callback is required.
 */
package com.bradalia.luna.multiprotocolgateway.wifi.view

internal object EmptyAction : () -> Unit { override fun invoke() {} }
