/*
 * Gives the DataType class reference an extension listing all six provisioning data types, so
 * callers can enumerate them as a set typed by PairingElement.
 */
package com.tallevo.device.communication.command

import kotlin.reflect.KClass
import unnamed.PairingElement

fun KClass<GetMatterProvisioningCommand.DataType<*>>.provisioningCommands(): Set<GetMatterProvisioningCommand.DataType<out PairingElement>> {
    // Each call builds a new set.
    return setOf(
        GetMatterProvisioningCommand.DataType.Discriminator,
        GetMatterProvisioningCommand.DataType.FactorySha256,
        GetMatterProvisioningCommand.DataType.PinCode,
        GetMatterProvisioningCommand.DataType.QrCode,
        GetMatterProvisioningCommand.DataType.SerialNumber,
        GetMatterProvisioningCommand.DataType.UniqueId
    )
}
