/*
 * Gives the DataType class reference an extension listing the fabric-info data types.
 */
package com.tallevo.device.communication.command

import kotlin.reflect.KClass
import unnamed.MatterFabricPayload

fun KClass<GetMatterFabricInfoCommand.DataType<*>>.fabricInfoCommands(): Set<GetMatterFabricInfoCommand.DataType<out MatterFabricPayload>> {
    // Each call builds a new one-element set.
    return setOf(
        GetMatterFabricInfoCommand.DataType.TableInfo
    )
}
