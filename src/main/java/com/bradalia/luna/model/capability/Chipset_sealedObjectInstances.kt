/*
 * Returns a fixed set of Chipset instances, reachable from either the Chipset class reference or
 * the Chipset companion object, with the companion version delegating to the class version.
 */
package com.bradalia.luna.model.capability

import kotlin.reflect.KClass

fun KClass<Chipset>.sealedObjectInstances(): Set<Chipset> {
	// The set is written out by hand, so a Chipset object added elsewhere appears here only if
	// this list is edited too; setOf keeps the listed order when iterated.
	return setOf(Chipset.ARM, Chipset.BCM, Chipset.DLG, Chipset.HOSTCPU, Chipset.MATTER, Chipset.NORDIC, Chipset.PKG, Chipset.PRIMARY_1005, Chipset.PRIMARY_1005_1536_32770, Chipset.PRIMARY_1005_1536_32772, Chipset.PRIMARY_1005_3521_33034, Chipset.PRIMARY_1005_3522_33033, Chipset.PRIMARY_1005_3525_33033, Chipset.PRIMARY_1005_3537_33034, Chipset.PRIMARY_1005_3538_33033, Chipset.PRIMARY_1005_3541_33033, Chipset.PRIMARY_1005_4802_33027, Chipset.PRIMARY_1005_4818_33027, Chipset.PRIMARY_1005_4820_33027, Chipset.SD, Chipset.SECONDARY_1005, Chipset.SECONDARY_1005_1005_4818_33027, Chipset.SECONDARY_1005_1536_32770, Chipset.SECONDARY_1005_1536_32772, Chipset.SECONDARY_1005_3521_33034, Chipset.SECONDARY_1005_3522_33033, Chipset.SECONDARY_1005_3525_33033, Chipset.SECONDARY_1005_3537_33034, Chipset.SECONDARY_1005_3538_33033, Chipset.SECONDARY_1005_3541_33033, Chipset.SECONDARY_1005_4802_33027, Chipset.SECONDARY_1005_4820_33027, Chipset.ST, Chipset.TI, Chipset.UNKNOWN, Chipset.YALE, Chipset.YALEST1, Chipset.YALEST2)
}

/**
 * Delegating keeps both entry points returning the same members without repeating the list.
 */
fun Chipset.Companion.sealedObjectInstances(): Set<Chipset> {
	return Chipset::class.sealedObjectInstances()
}
