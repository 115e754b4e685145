/*
 * Turns constraint messages into SDK Constraint objects, and separately maps unsupported-reason
 * messages to CandidateReason values. The entry point toConstraint resolves an optional
 * ScaledUnit, then branches on kindCase to a private builder. The list and struct builders call
 * back into toConstraint for nested constraints. Unsigned ranges, unsigned sets and enum
 * constraints are shaped by the field's FieldKind: bitmap fields become per-bit descriptors, enum
 * fields are resolved through the trait's factory in enumValues, and other fields stay numeric.
 * The object holds no state, so its calls need no order.
 */
package unnamed

import java.time.DayOfWeek
import kotlin.math.floor
import kotlin.math.log2
import unnamed.ValueConstraint.KindCase

object ConstraintConverter {

    /**
     * Each known kind case picks its own reason class, and any other kind falls to
     * UnknownUnsupportedCandidateReason; every branch carries reasonType through unchanged.
     */
    fun UnsupportedReason.toReason(): CandidateReason = when (this.kindCase) {
        UnsupportedReason.KindCase.STRUCTURE_ADDRESS_SETUP_REASON_TYPE ->
            MissingStructureAddressSetup(reasonType = this.reasonType)

        UnsupportedReason.KindCase.PRESENCE_SETUP -> {
            val setup = this.missingPresenceSensingSetup

            // Presence types other than the two listed, including an unset type, become
            // UNSPECIFIED.
            val type = when (setup.type) {
                PresenceType.STRUCTURE_PRESENCE ->
                    MissingPresenceSensingReason.Type.STRUCTURE_PRESENCE

                PresenceType.USER_PRESENCE ->
                    MissingPresenceSensingReason.Type.USER_PRESENCE

                else ->
                    MissingPresenceSensingReason.Type.UNSPECIFIED
            }

            // reasonType here is read from the UnsupportedReason receiver, the same value the
            // other branches pass.
            MissingPresenceSensingReason(type, reasonType)
        }

        UnsupportedReason.KindCase.SUBSCRIPTION_REASON_TYPE ->
            MissingSubscription(reasonType = this.reasonType)

        UnsupportedReason.KindCase.APP_REASON_TYPE ->
            UnsupportedCandidateReason(reasonType = this.reasonType)

        else ->
            UnknownUnsupportedCandidateReason(reasonType = this.reasonType)
    }

    /**
     * Each raw number is looked up in the field's enum type and cast to Enum. A number whose
     * lookup or cast throws is logged and skipped, so the resulting set can be smaller than list,
     * or empty. Repeated numbers collapse through toSet. The result is null only when the factory
     * is of neither handled kind.
     */
    private fun enumValues(
        trait: FactoryRegistry2,
        field: FieldInfo,
        list: List<ULong>
    ): EnumConstraint? {
        // The two handled factory kinds differ only in whether the enum type comes from
        // requireEnumType or requireType.
        return when (val factory = trait.factory) {
            is ClusterTraitImpl<*> -> EnumConstraint(
                list.mapNotNull {
                    try {
                        requireEnumType(factory, field.typeName).lookup(it) as Enum<*>
                    } catch (e: Exception) {
                        AutomationLoggerProvider.get().logger
                            .log("Exception while converting enum value $it for enum $this")
                        null
                    }
                }.toSet()
            )
            is TraitSpec<*> -> EnumConstraint(
                list.mapNotNull {
                    try {
                        requireType(factory, field.typeName).lookup(it) as Enum<*>
                    } catch (e: Exception) {
                        AutomationLoggerProvider.get().logger
                            .log("Exception while converting enum value $it for enum $this")
                        null
                    }
                }.toSet()
            )
            else -> {
                AutomationLoggerProvider.get().logger
                    .log("Trait id: ${factory.traitId} is not registered in the SDK Trait registry.}")
                null
            }
        }
    }

    /**
     * Produces upper camel case. For example, "SUN_RISE" becomes "sun_rise", then ["sun", "rise"],
     * then "SunRise". A doubled underscore yields an empty part that adds nothing.
     */
    fun String.toCamelCase(): String {
        val lowered = this.lowercase()
        val parts = lowered.split("_")
        return parts.joinWords()
    }

    // Capitalizes each word before joining them together.
    private fun List<String>.joinWords(): String {
        return this.joinToString("") { word -> word.replaceFirstChar { it.uppercaseChar() } }
    }

    /**
     * Unsigned primitive fields get a plain number range because the message gives no allowed
     * values. Every other field kind keeps the named bit groups.
     */
    private fun bitmapConstraint(
        proto: BitmapConstraintProto,
        field: FieldInfo
    ): Constraint {
        if (field.typeEnum in arrayOf(
                FieldKind.UByte,
                FieldKind.UShort,
                FieldKind.UInt,
                FieldKind.ULong,
            )
        ) {
            // Primitive Bitmap
            // Since the allowed values are not being provided, it uses the highest bit to determine the upper limit and uses 1 as the step
            val highestBit = proto.combinedBitsList.maxOf { it.endBit }
            // The largest endBit across all entries is read, and maxOf throws if combinedBitsList
            // is empty. The value is 2^(endBit+1) - 1 in Int arithmetic. For example, endBit 3 gives
            // 2 shl 3 = 16, minus 1 = 15, which is bits 0..3 all set.
            val upperLimit = (2 shl highestBit) - 1
            // With lowerBound 0 and step 1, every integer from 0 up to the all-bits-set value is
            // accepted.
            return NumberRangeConstraint(
                lowerBound = 0,
                upperBound = upperLimit,
                step = 1,
                scaledUnit = null
            )
        } else {
            // Struct Bitmap
            return BitmapConstraint(
                combinedBitsList = proto.combinedBitsList.map {
                    // The name becomes lower camel case, so "LOW_POWER" turns into "LowPower" and
                    // then "lowPower".
                    CombinedBitsDescriptor(
                        startBit = it.startBit.toUInt(),
                        endBit = it.endBit.toUInt(),
                        name = it.name.toCamelCase().replaceFirstChar { c -> c.lowercaseChar() },
                    )
                },
            )
        }
    }

    private fun stringAllowList(
        proto: RepeatedItemsMessage,
    ): StringConstraint {
        // Repeated allowed values collapse into one set entry.
        return StringConstraint(
            allowList = proto.valuesList.toSet(),
            isCaseSensitive = proto.isCaseSensitive,
        )
    }

    private fun stringConstraint(proto: StringConstraintProto): StringConstraint {
        // An absent minimum defaults to 0 and an absent maximum to 256. The regex is compiled
        // here, so an invalid pattern throws from toRegex.
        return StringConstraint(
            blockList = proto.disallowedValuesList.toSet(),
            minLength = if (proto.hasMinLength()) proto.minLength else 0,
            maxLength = if (proto.hasMaxLength()) proto.maxLength else 256,
            regex = if (proto.hasRegex()) proto.regex.toRegex() else null,
            isCaseSensitive = proto.isCaseSensitive,
        )
    }

    private fun structConstraint(
        proto: StructConstraintProto,
        homeManager: HomeManager,
        trait: FactoryRegistry2,
        field: FieldInfo,
    ): StructConstraint {
        // When the field's descriptor is not a StructKind, no entry can be matched, and the result
        // has an empty field map.
        val descriptor = field.descriptor as? StructKind
        return StructConstraint(
            fields = proto.fieldsList.mapNotNull {
                // Entries whose id matches no field of the struct are dropped.
                val fdscr = descriptor?.getFieldById(it.id.toUInt())
                if (fdscr != null) {
                    // The recursion uses the nested field's own descriptor, so nested bitmap and
                    // enum handling follows that field's kind. A nested null result drops the
                    // entry.
                    val constraint = it.constraint.toConstraint(
                        homeManager,
                        trait,
                        fdscr
                    )
                    if (constraint != null) {
                        fdscr to constraint
                    } else {
                        null
                    }
                } else {
                    null
                }
            }.toMap(),
        )
    }

    private fun uintRangeConstraint(
        proto: TimingRecord,
        scaledUnit: ScaledUnit?,
        trait: FactoryRegistry2,
        field: FieldInfo
    ): Constraint? {
        // TODO: figure out if the lowerBound and upperBound can be negative
        if (field.typeEnum == FieldKind.Bitmap) {
            // This guard keeps log2 away from zero and negative inputs, where it returns negative
            // infinity or NaN and no bit count can be formed.
            if (proto.upperBound <= 0L) {
                AutomationLoggerProvider.get().logger
                    .log("Invalid upperBound for converting to BitmapConstraint: $proto", *arrayOf<Any>())
                return null
            }
            return BitmapConstraint(
                combinedBitsList = (0..floor(log2(proto.upperBound.toDouble())).toInt()).map {
                    CombinedBitsDescriptor(
                        startBit = it.toUInt(),
                        endBit = it.toUInt(),
                    )
                },
            )
        } else if (field.typeEnum == FieldKind.Enum) {
            // Each integer in the inclusive range becomes a candidate enum number, so a wide range
            // produces a long list. A lowerBound above upperBound yields an empty list.
            val list = (proto.lowerBound..proto.upperBound).map { value ->
                value.toULong()
            }

            return enumValues(trait, field, list)
        } else {
            return NumberRangeConstraint(
                lowerBound = proto.lowerBound.toLong(),
                upperBound = proto.upperBound.toLong(),
                step = proto.step.toLong(),
                scaledUnit = scaledUnit,
            )
        }
    }

    private fun uintSetConstraint(
        proto: UintSetProto,
        scaledUnit: ScaledUnit?,
        trait: FactoryRegistry2,
        field: FieldInfo
    ): Constraint? {
        // Enum fields resolve the numbers to enum constants. Other fields keep the raw numbers,
        // and duplicates collapse in the set.
        if (field.typeEnum == FieldKind.Enum) {
            val list = proto.valuesList.map { value -> value.toULong() }

            return enumValues(trait, field, list)
        } else {
            return NumberSetConstraint(
                values = proto.valuesList.toSet(),
                scaledUnit = scaledUnit,
            )
        }
    }

    fun EnumConstraintProto.enumConstraint(
        trait: FactoryRegistry2,
        field: FieldInfo,
    ): Constraint? {
        // These two enum type names are handled before the field kind is checked.
        if (this.enumType == "google.type.DayOfWeek") {
            // Only values 1..7 are kept because DayOfWeek.of throws outside that range; in
            // java.time, 1 is Monday.
            return EnumConstraint(
                allowList = this.valueMap
                    .values
                    .filter { it in 1..7 }
                    .map { DayOfWeek.of(it) }
                    .toSet(),
            )
        } else if (this.enumType == "home.platform.traits.TimeTrait.SolarTime.SolarTimeType") {
            // This branch uses the map keys rather than the values, converting each key to camel
            // case for valueOf. A key with no matching constant throws IllegalArgumentException,
            // which is not caught here.
            return EnumConstraint(
                allowList = this.valueMap
                    .keys
                    .map { SolarTimeType.valueOf(it.toCamelCase()) }
                    .toSet(),
            )
        }

        // Unsigned numeric fields keep the enum's numbers as a plain number set, and no names are
        // resolved.
        if (field.typeEnum in arrayOf(
                FieldKind.UByte,
                FieldKind.UShort,
                FieldKind.UInt,
                FieldKind.ULong
            )
        ) {
            return NumberSetConstraint(
                values = this.valueMap.values.toSet(),
                scaledUnit = null
            )
        } else {
            val list = this.valueMap.values.map { it.toULong() }
            return enumValues(trait, field, list)
        }
    }

    fun ValueConstraint.toConstraint(
        homeManager: HomeManager,
        trait: FactoryRegistry2,
        field: FieldInfo,
    ): Constraint? {
        val scaledUnitProto = this.scaledUnit
        // scaledUnit is null when the message has no unit or when no UnitType tag id equals the
        // base unit's number. Only the range and set kinds attach it.
        val scaledUnit = if (scaledUnitProto != null) {
            val scale = scaledUnitProto.scale
            val baseUnit = scaledUnitProto.baseUnit
            // Matches the SDK unit whose tag id equals the proto unit number.
            UnitType.values()
                .firstOrNull { it.tagId == baseUnit.number }
                ?.let { ScaledUnit(it, scale) }
        } else {
            null
        }

        // A null kindCase throws here. The when covers every KindCase, so each kind must have a
        // branch.
        return when (this.kindCase!!) {
            KindCase.KIND_NOT_SET -> null
            KindCase.BYTE_CONSTRAINT -> {
                val byteConstraintProto = this.byteConstraint
                // Each bound is set only when the message marks it present; otherwise it stays
                // null.
                val min = if (byteConstraintProto.hasMin()) {
                    byteConstraintProto.min.toUInt()
                } else {
                    null
                }
                val max = if (byteConstraintProto.hasMax()) {
                    byteConstraintProto.max.toUInt()
                } else {
                    null
                }
                ByteConstraint(
                    min = min,
                    max = max,
                )
            }
            KindCase.INT_RANGE -> {
                val intRangeProto = this.intRange
                // Integer ranges are passed through unchanged. Unlike unsigned ranges, field kind
                // plays no part here.
                NumberRangeConstraint(
                    lowerBound = intRangeProto.lowerBound,
                    upperBound = intRangeProto.upperBound,
                    step = intRangeProto.step,
                    scaledUnit = scaledUnit,
                )
            }

            KindCase.DOUBLE_RANGE -> {
                val doubleRangeProto = this.doubleRange
                NumberRangeConstraint(
                    lowerBound = doubleRangeProto.lowerBound,
                    upperBound = doubleRangeProto.upperBound,
                    step = doubleRangeProto.step,
                    scaledUnit = scaledUnit,
                )
            }

            KindCase.UINT_RANGE -> {
                // Unsigned ranges go through the field-kind check, so they may come back as a
                // bitmap, an enum set, a number range or null.
                val uintRangeProto = this.uintRange
                uintRangeConstraint(uintRangeProto, scaledUnit, trait, field)
            }

            KindCase.UINT_SET -> {
                val uIntSetProto = this.uintSet
                uintSetConstraint(uIntSetProto, scaledUnit, trait, field)
            }

            KindCase.LIST_CONSTRAINT -> {
                // The element constraint is converted against the same field. If that conversion
                // yields null, the whole list constraint is null.
                this.listConstraint.elementsConstraint.toConstraint(
                    homeManager,
                    trait,
                    field,
                )?.let { ListConstraint(it) }
            }

            KindCase.STRUCT_CONSTRAINT -> {
                val structConstraintProto = this.structConstraint
                structConstraint(structConstraintProto, homeManager, trait, field)
            }

            KindCase.ENUM_CONSTRAINT -> {
                val enumConstraintProto = this.enumConstraint
                enumConstraintProto.enumConstraint(trait, field)
            }

            KindCase.STRING_CONSTRAINT -> {
                val stringConstraintProto = this.stringConstraint
                stringConstraint(
                    proto = stringConstraintProto,
                )
            }

            KindCase.STRING_ALLOW_LIST -> {
                val stringAllowListProto = this.stringAllowList
                stringAllowList(stringAllowListProto)
            }

            KindCase.BITMAP_CONSTRAINT -> {
                val bitmapConstraintProto = this.bitmapConstraint
                // Bitmap constraints ignore the resolved scaledUnit.
                bitmapConstraint(bitmapConstraintProto, field)
            }

            KindCase.UNRESTRICTED_CONSTRAINT -> {
                UnrestrictedConstraint()
            }
        }
    }
}
