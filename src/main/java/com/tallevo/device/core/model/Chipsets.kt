/*
 * Declares a fixed set of thirteen Chipset values.
 */
package com.tallevo.device.core.model

import kotlin.reflect.KClass

/**
 * Reached as Chipset::class.chipsets, not through any Chipset instance.
 */
val KClass<Chipset>.chipsets: Set<Chipset>
    get() = setOf(
        Chipset.ARM,
        Chipset.BCM,
        Chipset.DLG,
        Chipset.MATTER,
        Chipset.NORDIC,
        Chipset.PKG,
        Chipset.SD,
        Chipset.ST,
        Chipset.TI,
        Chipset.UNKNOWN,
        Chipset.YALE,
        Chipset.YALEST1,
        Chipset.YALEST2,
    )
