/*
 * Converts automation model objects into protobuf messages and decodes protobuf values back into
 * Kotlin objects. Encoding starts at toNodeProto for flow nodes and toExpressionProto for
 * expressions, which recurse through the extension helpers, mostly via
 * AutomationConverter.converter. Both finish by stamping a node or expression id, and draw a
 * random UUID when the model has none. toValueProto turns constants, java.time values,
 * collections, enums, structs and entities into ValueMessage3, and decodeConstant reads the same
 * value slots back without type hints. decodeValue and resolveField add field and trait metadata
 * so numbers decode into unsigned, enum, bitmap or struct types, and entities are looked up in the
 * HomeManagerImpl stores, which makes decoding suspend.
 */
package unnamed

import com.google.home.HomeException
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.Month
import java.time.MonthDay
import java.time.YearMonth

/**
 * Declares no fields, so conversions share no state inside this class. Recursive calls go either
 * to this instance or to AutomationConverter.converter.
 */
public class ExpressionProtoConverter {

    /**
     * Builds an EntityExpressionProto whose target comes from source and whose selector comes from
     * at most one of label, trait and deviceType, checked in that order. A label therefore hides a
     * trait, and a trait hides a device type. Parameters are appended in list order. Example: a
     * Command passes both trait and label, and only the label is written.
     */
    fun buildEntityExpression(
        source: BaseExpression,
        trait: FactoryRegistry2? = null,
        deviceType: FactoryHolder? = null,
        label: String? = null,
        parameters: List<StructFieldRef> = emptyList(),
    ): EntityExpressionProto {
        val builder = EntityExpressionProto.newBuilder()
        // A Constant targets a concrete entity, a ReferencePair a named reference, and any other
        // expression is embedded as a converted operation. A Constant that is not an
        // EntityAdapter, or a ReferencePair with no bound reference, leaves the target unset.
        when (source) {
            is Constant -> {
                val adapter = source.constant as? EntityAdapter
                if (adapter != null) {
                    val entity = adapter.entity
                    val entityType = adapter.factory
                    // Picks the EntityProto type string by entity kind. The literal type names
                    // written for Device and CombinedCallback are the same strings resolveEntity
                    // compares against when decoding, so the two places must stay in step.
                    val entityProto = if (entity is DeviceState) {
                        // The adapter's factory must be a DeviceType3 or null, since any other
                        // type makes this cast throw ClassCastException. A missing type name
                        // becomes an empty string.
                        val typeName = (entityType as DeviceType3?)?.factory?.name ?: ""
                        EntityBuilderFactory.wrap(EntityProto.newBuilder()).apply {
                            setPrimaryValue(entity.entityId)
                            setSecondaryValue(typeName)
                        }.build()
                    } else if (entity is Device) {
                        EntityBuilderFactory.wrap(EntityProto.newBuilder()).apply {
                            setPrimaryValue(entity.entityId)
                            setSecondaryValue("home.internal.types.Structure")
                        }.build()
                    } else if (entity is CombinedCallback) {
                        EntityBuilderFactory.wrap(EntityProto.newBuilder()).apply {
                            setPrimaryValue(entity.entityId)
                            setSecondaryValue("home.internal.types.Room")
                        }.build()
                    } else if (entity is UnknownEntity) {
                        EntityBuilderFactory.wrap(EntityProto.newBuilder()).apply {
                            // resolveEntity produces UnknownEntity when a lookup misses, and
                            // writing its id and factory name back keeps such an entity encodable.
                            setPrimaryValue(entity.id)
                            setSecondaryValue(entityType?.factory?.name ?: "")
                        }.build()
                    } else {
                        // Any other entity kind gives an EntityProto with no values set.
                        EntityBuilderFactory.wrap(EntityProto.newBuilder()).build()
                    }
                    builder.setEntity(entityProto)
                }
            }
            is ReferencePair -> {
                // A reference with no name leaves the target unset as well.
                val referenceName = source.reference?.name
                if (referenceName != null) {
                    builder.setName(referenceName)
                }
            }
            else -> {
                // Only the operation field of the converted expression is kept. Every remaining
                // kind that toExpressionProto handles fills that field, and UnknownExpression
                // makes it throw.
                builder.setExpression(AutomationConverter.converter.toExpressionProto(source).expression)
            }
        }
        if (label != null) {
            builder.setLabel(label)
        } else if (trait != null) {
            // trait.factory must be an InternalTraitFactory, otherwise the cast throws. Its
            // traitId becomes the selector.
            val traitFactory = trait.factory as InternalTraitFactory<*>
            builder.setTraitId(traitFactory.traitId)
        } else if (deviceType != null) {
            builder.setTypeName(deviceType.factory.name)
        }
        // Parameters are added even when no selector was set.
        builder.addAllParameters(parameters)
        return builder.build()
    }

    /**
     * Duration.ofSeconds accepts nanos of either sign and normalises them. So seconds -1 with
     * nanos -500000000 reads back as -1.5 seconds, the form toDurationProto writes.
     */
    fun DurationProto.toDuration(): Duration {
        return Duration.ofSeconds(seconds, nanos.toLong())
    }

    fun ListExpression.toListExpressionProto(): ExpressionProto {
        // Encodes each element with the shared converter and places the results as the operands of
        // one LIST_OF operation, in element order.
        val elementProtos = elements.map { AutomationConverter.converter.toExpressionProto(it) }
        return ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
            expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                operation = OperationKind.LIST_OF
                operands.addAll(elementProtos)
            }.build()
        }.build()
    }

    fun Duration.toDurationProto(): DurationProto {
        // java.time keeps nano in 0..999999999 and puts the sign in seconds, so a negative
        // duration has to be rewritten. Example: -1.5 s is held as seconds -2 and nano 500000000,
        // and the third check turns it into seconds -1 and nanos -500000000.
        var totalSeconds = seconds
        var nanos = nano.toLong()
        // Brings seconds and nanos to the same sign, as the proto expects.
        if (nanos <= -1000000000L || nanos >= 1000000000L) {
            totalSeconds += nanos / 1000000000L
            nanos %= 1000000000L
        }
        // Example: seconds 3 with nanos -200000000 becomes seconds 2 with nanos 800000000, the
        // same 2.8 seconds.
        if (totalSeconds > 0L && nanos < 0L) {
            nanos += 1000000000L
            totalSeconds -= 1L
        }
        // Zero seconds with any nanos is left alone, since nanos alone already carry the sign.
        if (totalSeconds < 0L && nanos > 0L) {
            nanos -= 1000000000L
            totalSeconds += 1L
        }
        val builder = DurationProto.newBuilder()
        DurationFields.setSeconds(totalSeconds, builder)
        // nanos lies within plus or minus 999999999 here, so the Int conversion keeps its value.
        DurationFields.setNanos(nanos.toInt(), builder)
        return builder.build()
    }

    fun ParallelFlow.toJoinProto(): NodeProto {
        // Encodes each child node with the shared converter, in order, into a ParallelNodeProto in
        // the parallel field of a new NodeProto. toNodeProto stamps the node id afterwards.
        val nodeProtos = nodes.map { AutomationConverter.converter.toNodeProto(it) }
        val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
        val builder = ParallelNodeProto.newBuilder()
        builder.addAllNodes(nodeProtos)
        // Only JsWhenAllFinished has a proto counterpart here. Every other join semantic is
        // written as JS_UNSPECIFIED.
        val semantic = if (joinSemantic == JoinSemantic.JsWhenAllFinished) {
            JoinSemanticProto.JS_WHEN_ALL_FINISHED
        } else {
            JoinSemanticProto.JS_UNSPECIFIED
        }
        builder.setJoinSemantic(semantic)
        dsl.parallel = builder.build()
        return dsl.build()
    }

    fun Map.Entry<FieldInfo, Any?>.toParameterProto(): StructFieldRef {
        // Turns one field-to-value map entry into a parameter that names the field only by its
        // numeric tag. The value is encoded by toValueProto, so a null value becomes a NULL_VALUE
        // constant.
        val dsl = ParameterBuilderFactory.wrap(StructFieldRef.newBuilder())
        dsl.number = key.tag.toInt()
        dsl.constant = toValueProto(value)
        return dsl.build()
    }

    fun ReferenceDeclaration.toLambdaVarProto(): ExpressionProto {
        // Wraps a declared variable as a lambdaVariable expression. The comprehension encoders
        // place it as the operand right after the body.
        val dsl = ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder())
        dsl.lambdaVariable = variable
        return dsl.build()
    }

    fun NodeTreeWrapper.toListProto(): NodeProto {
        // Same shape as toJoinProto, but fills nodeTree and carries no join semantic.
        val nodeProtos = nodes.map { AutomationConverter.converter.toNodeProto(it) }
        val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
        val builder = NodeTreeProto.newBuilder()
        builder.addAllNodes(nodeProtos)
        dsl.nodeTree = builder.build()
        return dsl.build()
    }

    fun GroupNode.toGroupProto(): GroupNodeProto {
        // Returns the bare GroupNodeProto, which toNodeProto wraps in the group field of a
        // NodeProto.
        val nodeProtos = nodes.map { AutomationConverter.converter.toNodeProto(it) }
        val builder = GroupNodeProto.newBuilder()
        builder.addAllNodes(nodeProtos)
        return builder.build()
    }

    fun ExpressionNodeDescriptor.toActionProto(): NodeProto {
        // Encodes a node carrying a target expression, trait, device type and parameters into the
        // expressionNode field. Both trait and deviceType are passed, so buildEntityExpression
        // writes the trait's id when trait is non-null and the device type name only otherwise.
        val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
        dsl.name = name
        val converter = AutomationConverter.converter
        val target = entityExpression
        val traitRegistry = trait
        val holder = deviceType
        // Each parameter is written by field tag as in toParameterProto, but it is read from
        // item.parameter rather than from a map entry.
        val parameterProtos = parameters.map { item ->
            val parameterDsl = ParameterBuilderFactory.wrap(StructFieldRef.newBuilder())
            parameterDsl.number = item.parameter.field.tag.toInt()
            parameterDsl.constant = toValueProto(item.parameter.value)
            parameterDsl.build()
        }
        dsl.expressionNode = converter.buildEntityExpression(
            target,
            traitRegistry,
            holder,
            parameters = parameterProtos
        )
        return dsl.build()
    }

    /**
     * Encodes a Kotlin value into ValueMessage3 by runtime type, and the first matching branch
     * wins. DayOfWeek and Month are enums and must be matched before the general Enum branch,
     * which would reject them. List is checked before Map. Values of any type not listed throw.
     */
    fun toValueProto(value: Any?): ValueMessage3 {
        return when (value) {
            null -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                nullValue = NullValue.NULL_VALUE
            }.build()
            is Byte -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                intValue = value.toInt()
            }.build()
            is Short -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                intValue = value.toInt()
            }.build()
            is Int -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                intValue = value
            }.build()
            is Long -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                longValue = value
            }.build()
            is UByte -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // Unsigned values go into the signed slots by bit pattern. Example: UInt
                // 4000000000 becomes Int -294967296, and toUInt in decodeConstant restores
                // 4000000000.
                uintValue = value.toInt()
            }.build()
            is UShort -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                uintValue = value.toInt()
            }.build()
            is UInt -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                uintValue = value.toInt()
            }.build()
            is ULong -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // A ULong above Long.MAX_VALUE likewise turns negative here, and toULong in
                // decodeConstant undoes it.
                ulongValue = value.toLong()
            }.build()
            is Float -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                floatValue = value
            }.build()
            is Double -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                doubleValue = value
            }.build()
            is String -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                stringValue = value
            }.build()
            is Boolean -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                boolValue = value
            }.build()
            is ByteArray -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                bytesValue = ByteString.copyFrom(value, 0, value.size)
            }.build()
            is LocalTime -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // Writes all four time parts, so nanosecond precision survives, and decodeConstant
                // rebuilds the value with LocalTime.of.
                val builder = TimeOfDayProto.newBuilder()
                builder.setHours(value.hour)
                builder.setMinutes(value.minute)
                builder.setSeconds(value.second)
                builder.setNanos(value.nano)
                timeOfDayValue = builder.build()
            }.build()
            is LocalDate -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // LocalDate, MonthDay and YearMonth all share the dateValue field. Each one leaves
                // out the parts it lacks, and decodeConstant tells them apart by which parts are
                // zero.
                dateValue = DateBuilderFactory.wrap(DateProto.newBuilder()).apply {
                    year = value.year
                    month = value.monthValue
                    day = value.dayOfMonth
                }.build()
            }.build()
            is MonthDay -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                dateValue = DateBuilderFactory.wrap(DateProto.newBuilder()).apply {
                    month = value.monthValue
                    day = value.dayOfMonth
                }.build()
            }.build()
            is YearMonth -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                dateValue = DateBuilderFactory.wrap(DateProto.newBuilder()).apply {
                    year = value.year
                    month = value.monthValue
                }.build()
            }.build()
            is ScheduleTime.SolarTime -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // A solar time keeps its event and a signed offset encoded through
                // toDurationProto. An offset of -30 minutes therefore stays negative after
                // encoding.
                val builder = SunTimeProto.newBuilder()
                val event = when (value.event) {
                    ScheduleTime.SolarEvent.Sunrise -> SunEventProto.SUNRISE
                    ScheduleTime.SolarEvent.Sunset -> SunEventProto.SUNSET
                }
                builder.setEvent(event)
                builder.setOffset(value.offset.toDurationProto())
                sunTimeValue = builder.build()
            }.build()
            is Duration -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                durationValue = value.toDurationProto()
            }.build()
            is DayOfWeek -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // DayOfWeek.value runs from 1 for Monday to 7 for Sunday and is used as the proto
                // number. If forNumber gives null, the unspecified value is used instead.
                dayOfWeekValue = DayOfWeekProto.forNumber(value.value) ?: DayOfWeekProto.DAY_OF_WEEK_UNSPECIFIED
            }.build()
            is Month -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // Month.value runs from 1 to 12 and is passed through the same way.
                monthValue = MonthProto.forNumber(value.value) ?: MonthProto.MONTH_UNSPECIFIED
            }.build()
            is List<*> -> if (value.isNotEmpty()) {
                ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                    val builder = ListValueProto.newBuilder()
                    // null elements are left out of the list
                    val elementProtos = value.map { element ->
                        if (element != null) toValueProto(element) else null
                    }.filterNotNull()
                    builder.addAllElements(elementProtos)
                    listValue = builder.build()
                }.build()
            } else {
                // an empty list is sent as a list value with no elements
                ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                    listValue = ListValueProto.newBuilder().build()
                }.build()
            }
            is Map<*, *> -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // Entries keep the map's iteration order, and both key and value are encoded
                // recursively. Unlike list elements, a null key or value is kept as NULL_VALUE.
                val builder = MapValueProto.newBuilder()
                val entryProtos = value.map { (entryKey, entryValue) ->
                    val entryBuilder = MapEntryProto.newBuilder()
                    entryBuilder.setKey(toValueProto(entryKey))
                    entryBuilder.setValue(toValueProto(entryValue))
                    entryBuilder.build()
                }
                builder.addAllEntries(entryProtos)
                mapValue = builder.build()
            }.build()
            is Enum<*> -> when (value) {
                is NumericEnum -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                    ulongValue = value.value.toLong()
                }.build()
                is TraitEnum -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                    val builder = EnumValueProto.newBuilder()
                    builder.setTypeId("${value.traitId}.${value.typeName}")
                    builder.setName(value.value)
                    enumValue = builder.build()
                }.build()
                else -> throw HomeException.o("Unsupported enum type: $value")
            }
            is StructValue -> {
                // Writes every field of the descriptor, in descriptor order and tagged by number.
                // Fields whose value is null are written as NULL_VALUE.
                val fields = value.descriptor.fields
                ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                    val builder = StructValueProto.newBuilder()
                    val fieldProtos = fields.map { (tag, _) ->
                        val fieldValue = value.getFieldValue(tag)
                        val fieldBuilder = StructFieldProto.newBuilder()
                        fieldBuilder.setNumber(tag.toInt())
                        fieldBuilder.setValue(toValueProto(fieldValue))
                        fieldBuilder.build()
                    }
                    builder.addAllFields(fieldProtos)
                    structValue = builder.build()
                }.build()
            }
            is TraitBitmap -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // A bitmap is written as its raw bits in ulongValue. It decodes back as a bitmap
                // type only through decodeValue with a field, because decodeConstant reads that
                // slot as ULong.
                ulongValue = value.bits.toLong()
            }.build()
            is DeviceType3 -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // A device type is written by its factory name only.
                entityTypeId = value.factory.name
            }.build()
            is EntityAdapter -> ValueBuilderFactory.wrap(ValueMessage3.newBuilder()).apply {
                // Encodes an entity reference as its id plus its type name, using an empty name
                // when the adapter has no factory. Unlike buildEntityExpression, every entity kind
                // takes this same path.
                val entityDsl = EntityBuilderFactory.wrap(EntityProto.newBuilder())
                entityDsl.setPrimaryValue(value.entity.entityId)
                entityDsl.setSecondaryValue(value.factory?.factory?.name ?: "")
                entity = entityDsl.build()
            }.build()
            else -> throw HomeException.o("Unsupported type: $value")
        }
    }

    fun toNodeProto(node: Node): NodeProto {
        // Encodes one flow node by kind, recursing into children through the helpers, then copies
        // the result into a builder to set nodeId. A node without an id gets a fresh random UUID,
        // so encoding the same id-less node twice yields two different ids. UnknownComponent
        // throws.
        val proto = when (node) {
            is TriggerNode -> {
                val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                // Only an empty LocalNodeProto is set for this kind. Apart from the node id
                // stamped below, nothing from the node is written.
                dsl.deviceType = LocalNodeProto.newBuilder().build()
                dsl.build()
            }
            is ExpressionNodeDescriptor -> {
                node.toActionProto()
            }
            is ConditionNode -> {
                // The condition keeps only the operation part of its expression. A missing
                // duration leaves the duration field unset rather than writing zero.
                val condition = toExpressionProto(node.expression).expression
                val duration = node.duration?.toDurationProto()
                val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                val builder = DelayNodeProto.newBuilder()
                builder.setExpression(condition)
                if (duration != null) {
                    builder.setDuration(duration)
                }
                dsl.delay = builder.build()
                dsl.build()
            }
            is AssignmentNode -> {
                val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                dsl.name = node.name
                // No label or device type is passed, so the selector is the trait id when
                // traitFactory is non-null and nothing otherwise.
                dsl.assignment = AutomationConverter.converter.buildEntityExpression(
                    node.expression,
                    node.traitFactory
                )
                dsl.build()
            }
            is ActionNode -> {
                // The behavior decides what goes into the command field: a bare command id, a
                // named command with parameters, or attribute values with no label.
                when (val behavior = node.behavior) {
                    is ActionBehaviorRef -> {
                        val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                        // Only the target and the command id, as label, are written, with no trait
                        // and no parameters.
                        dsl.command = AutomationConverter.converter.buildEntityExpression(
                            node.entityExpression,
                            label = behavior.commandId
                        )
                        dsl.build()
                    }
                    is Command -> {
                        val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                        val converter = AutomationConverter.converter
                        val target = node.entityExpression
                        val traitRegistry = behavior.trait
                        val commandName = behavior.command
                        val parameterProtos = behavior.params.map { it.toParameterProto() }
                        // Because label is set, buildEntityExpression writes the command name and
                        // does not write the trait id.
                        dsl.command = converter.buildEntityExpression(
                            target,
                            traitRegistry,
                            label = commandName,
                            parameters = parameterProtos
                        )
                        dsl.build()
                    }
                    is AttributeUpdate -> {
                        val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                        val converter = AutomationConverter.converter
                        val target = node.entityExpression
                        val traitRegistry = behavior.trait
                        val parameterProtos = behavior.values.map { it.toParameterProto() }
                        // With no label, the trait's id becomes the selector, and the attribute
                        // values become parameters tagged by field number.
                        dsl.command = converter.buildEntityExpression(
                            target,
                            traitRegistry,
                            parameters = parameterProtos
                        )
                        dsl.build()
                    }
                }
            }
            is GroupNode -> {
                val groupProto = node.toGroupProto()
                val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                dsl.group = groupProto
                dsl.build()
            }
            is ParallelFlow -> {
                node.toJoinProto()
            }
            is NodeTreeWrapper -> {
                node.toListProto()
            }
            is DelayNode -> {
                val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                // DelayNode and DurationSuppression each reduce to a single Duration, encoded with
                // the sign rules of toDurationProto.
                dsl.delayDuration = node.duration.toDurationProto()
                dsl.build()
            }
            is DurationSuppression -> {
                val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                dsl.suppression = node.duration.toDurationProto()
                dsl.build()
            }
            is UnknownNode -> {
                // The expression is encoded normally, and then its one set kind is copied into
                // UnknownValueProto, keeping the node name.
                val expressionProto = toExpressionProto(node.expression)
                val nodeName = node.name
                val dsl = ConfigBuilderWrapper.wrap(NodeProto.newBuilder())
                dsl.name = nodeName
                val builder = UnknownValueProto.newBuilder()
                // kind cases are numbered from 1: constant, reference, operation
                when (expressionProto.kindCaseNumber - 1) {
                    0 -> builder.setConstant(expressionProto.constant)
                    1 -> builder.setReference(expressionProto.reference)
                    2 -> builder.setExpression(expressionProto.expression)
                    else -> throw HomeException.o(
                        "Cannot convert to proto with unknown expression: $expressionProto"
                    )
                }
                dsl.unknown = builder.build()
                dsl.build()
            }
            is UnknownComponent -> throw HomeException.o(
                "Cannot convert to proto with unknown components: $node"
            )
        }
        // The finished message is reopened so that the id is added in one place for every branch.
        // Any nodeId a branch set itself would be overwritten here.
        val dsl = ConfigBuilderWrapper.wrap(proto.toBuilder())
        val id = node.nodeId
        dsl.nodeId = id ?: UuidUtils.randomUuid()
        return dsl.build()
    }

    fun toExpressionProto(source: BaseExpression): ExpressionProto {
        // Encodes an expression tree depth first: each case converts its children, then builds one
        // operation whose operand order is fixed per kind. Constants and references fill their own
        // fields instead of an operation. After the when, any ExpressionWithId has its id written
        // into the operation.
        val proto = when (source) {
            is Constant -> {
                // A Constant's value goes through toValueProto, so an unsupported value type
                // throws here.
                val value = source.constant
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    constant = toValueProto(value)
                }.build()
            }
            is ReferencePair -> {
                // A bound reference wins. Otherwise the declaration's variable name is used, which
                // is the same string toLambdaVarProto writes, and with neither present the method
                // throws.
                val boundReference = source.reference
                val declaration = source.referenceDeclaration
                if (boundReference != null) {
                    ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                        reference = boundReference.name
                    }.build()
                } else {
                    if (declaration == null) {
                        throw HomeException.o("Reference type invalid")
                    }
                    ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                        reference = declaration.variable
                    }.build()
                }
            }
            is FieldSelect -> source.toFieldSelectProto()
            is NotExpression -> source.toNotProto()
            is BinaryExpression -> source.toBinaryProto()
            is TernaryExpression -> source.toTernaryProto()
            is ListSizeExpression -> {
                // A one-operand list operation. MAP_SIZE, MAP_VALUES and MAP_KEYS below have the
                // same one-operand shape.
                val listProto = toExpressionProto(source.listExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.LIST_SIZE
                        operands.add(listProto)
                    }.build()
                }.build()
            }
            is ListInExpression -> {
                // LIST_IN takes the list first and the element second, while LIST_CONTAINS below
                // takes them in the reverse order. Operand position is the only thing that tells
                // the two apart in the message.
                val listProto = toExpressionProto(source.listExpression)
                val elementProto = toExpressionProto(source.element)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.LIST_IN
                        operands.add(listProto)
                        operands.add(elementProto)
                    }.build()
                }.build()
            }
            is ListContainsExpression -> {
                val elementProto = toExpressionProto(source.element)
                val listProto = toExpressionProto(source.listExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.LIST_CONTAINS
                        operands.add(elementProto)
                        operands.add(listProto)
                    }.build()
                }.build()
            }
            is ListGetExpression -> {
                // LIST_GET takes the list first and then the index expression.
                val listProto = toExpressionProto(source.listExpression)
                val indexProto = toExpressionProto(source.index)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.LIST_GET
                        operands.add(listProto)
                        operands.add(indexProto)
                    }.build()
                }.build()
            }
            is ForEachExpression -> {
                // The five comprehension kinds share one layout: body, then the lambda variable,
                // then the range. ForEachExpression writes ANY, RangeForExpression ALL,
                // RangeLoopExpression NONE, ForEachExpression2 MAP and LambdaRangeExpression
                // FILTER.
                val bodyProto = toExpressionProto(source.lambdaBody)
                val variableProto = source.lambdaVar.toLambdaVarProto()
                val rangeProto = toExpressionProto(source.rangeExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.LIST_COMPREHENSION_ANY
                        operands.add(bodyProto)
                        operands.add(variableProto)
                        operands.add(rangeProto)
                    }.build()
                }.build()
            }
            is RangeForExpression -> {
                val bodyProto = toExpressionProto(source.lambdaBody)
                val variableProto = source.lambdaVar.toLambdaVarProto()
                val rangeProto = toExpressionProto(source.rangeExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.LIST_COMPREHENSION_ALL
                        operands.add(bodyProto)
                        operands.add(variableProto)
                        operands.add(rangeProto)
                    }.build()
                }.build()
            }
            is RangeLoopExpression -> {
                val bodyProto = toExpressionProto(source.lambdaBody)
                val variableProto = source.lambdaVar.toLambdaVarProto()
                val rangeProto = toExpressionProto(source.rangeExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.LIST_COMPREHENSION_NONE
                        operands.add(bodyProto)
                        operands.add(variableProto)
                        operands.add(rangeProto)
                    }.build()
                }.build()
            }
            is ForEachExpression2 -> {
                val bodyProto = toExpressionProto(source.lambdaBody)
                val variableProto = source.lambdaVar.toLambdaVarProto()
                val rangeProto = toExpressionProto(source.rangeExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.LIST_COMPREHENSION_MAP
                        operands.add(bodyProto)
                        operands.add(variableProto)
                        operands.add(rangeProto)
                    }.build()
                }.build()
            }
            is LambdaRangeExpression -> {
                val bodyProto = toExpressionProto(source.lambdaBody)
                val variableProto = source.lambdaVar.toLambdaVarProto()
                val rangeProto = toExpressionProto(source.rangeExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.LIST_COMPREHENSION_FILTER
                        operands.add(bodyProto)
                        operands.add(variableProto)
                        operands.add(rangeProto)
                    }.build()
                }.build()
            }
            is MapSizeExpression -> {
                val mapProto = toExpressionProto(source.mapExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.MAP_SIZE
                        operands.add(mapProto)
                    }.build()
                }.build()
            }
            is MapValuesExpression -> {
                val mapProto = toExpressionProto(source.mapExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.MAP_VALUES
                        operands.add(mapProto)
                    }.build()
                }.build()
            }
            is MapKeysExpression -> {
                val mapProto = toExpressionProto(source.mapExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.MAP_KEYS
                        operands.add(mapProto)
                    }.build()
                }.build()
            }
            is MapKeysComprehension -> {
                // A map comprehension carries two variables, so its operands are the filter, the
                // key variable, the value variable, then the map.
                val filterProto = toExpressionProto(source.filter)
                val keyProto = source.keyVar.toLambdaVarProto()
                val valueProto = source.valueVar.toLambdaVarProto()
                val mapProto = toExpressionProto(source.mapExpression)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.MAP_COMPREHENSION_FILTER
                        operands.add(filterProto)
                        operands.add(keyProto)
                        operands.add(valueProto)
                        operands.add(mapProto)
                    }.build()
                }.build()
            }
            is ListExpression -> {
                source.toListExpressionProto()
            }
            is GetDevicesOfType -> {
                // Operands are the source expression followed by the device type expression.
                val fromProto = toExpressionProto(source.from)
                val typeProto = toExpressionProto(source.deviceType)
                ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                    expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                        operation = OperationKind.GET_DEVICES_OF_TYPE
                        operands.add(fromProto)
                        operands.add(typeProto)
                    }.build()
                }.build()
            }
            is UnknownExpression -> throw HomeException.o(
                "Cannot convert to proto with unknown expression: $source"
            )
        }
        val dsl = ExpressionBuilderFactory.wrap(proto.toBuilder())
        // The id goes into the operation field, not onto the ExpressionProto itself. A null id
        // gets a random UUID, so re-encoding an id-less expression changes its id.
        if (source is ExpressionWithId) {
            val operationDsl = ItemBuilderFactory.createFrom(dsl.expression.toBuilder())
            val id = source.expressionId
            operationDsl.expressionId = id ?: UuidUtils.randomUuid()
            dsl.expression = operationDsl.build()
        }
        return dsl.build()
    }

    fun FieldSelect.toFieldSelectProto(): ExpressionProto {
        // Operands are the converted target followed by one fieldTag expression per selected
        // field, in path order. Example: selecting tag 3 and then tag 5 gives operands [target,
        // tag 3, tag 5].
        val targetProto = toExpressionProto(expression)
        val tagProtos = fields.map { field ->
            val tagValue = field.tag
            ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                fieldTag = tagValue.toInt()
            }.build()
        }
        return ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
            expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                operation = OperationKind.FIELD_SELECT
                operands.add(targetProto)
                operands.addAll(tagProtos)
            }.build()
        }.build()
    }

    fun NotExpression.toNotProto(): ExpressionProto {
        // NotOperand is the only kind handled, and its one converted operand becomes the single
        // operand of a NOT operation.
        val operandProto = toExpressionProto(operand)
        return when (this) {
            is NotOperand -> ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                    operation = OperationKind.NOT
                    operands.addAll(listOf(operandProto))
                }.build()
            }.build()
        }
    }

    fun BinaryExpression.toBinaryProto(): ExpressionProto {
        // Comparison and arithmetic kinds become a two-operand operation in the order operand1,
        // operand2. AND and OR go to toAssociativeProto instead, which converts the operands again
        // and may merge a nested operation.
        val operandProtos = listOf(toExpressionProto(operand1), toExpressionProto(operand2))
        val kind = when (this) {
            is EqualExpression -> OperationKind.EQUAL
            is NotEqualExpression -> OperationKind.NOT_EQUAL
            is GreaterThanExpression -> OperationKind.GREATER_THAN
            is GreaterThanOrEqualExpression -> OperationKind.GREATER_THAN_OR_EQUAL
            is LessThanExpression -> OperationKind.LESS_THAN
            is LessThanOrEqualExpression -> OperationKind.LESS_THAN_OR_EQUAL
            is PlusExpression -> OperationKind.PLUS
            is MinusExpression -> OperationKind.MINUS
            is MultiplyExpression -> OperationKind.MULTIPLY
            is DivideExpression -> OperationKind.DIVIDE
            is AndExpression -> return toAssociativeProto(this, OperationKind.AND)
            is OrExpression -> return toAssociativeProto(this, OperationKind.OR)
        }
        return ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
            expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                operation = kind
                operands.addAll(operandProtos)
            }.build()
        }.build()
    }

    fun TernaryExpression.toTernaryProto(): ExpressionProto {
        // Both ternary kinds pass first, second and third in that order, and only the operation
        // differs.
        val operandProtos = listOf(
            toExpressionProto(first),
            toExpressionProto(second),
            toExpressionProto(third)
        )
        return when (this) {
            is BetweenExpression -> ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                    operation = OperationKind.BETWEEN
                    operands.addAll(operandProtos)
                }.build()
            }.build()
            is BetweenTimesExpression -> ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
                expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                    operation = OperationKind.BETWEEN_TIMES
                    operands.addAll(operandProtos)
                }.build()
            }.build()
        }
    }

    suspend fun resolveValue(
        value: ValueMessage3,
        manager: HomeManager,
        typed: ConstantWithType?,
    ): Constant {
        // With no typed info, trait and field are null, and decoding falls back to decodeConstant.
        val trait = typed?.factory
        val field = typed?.field
        return Constant(decodeValue(value, manager, trait, field))
    }

    suspend fun resolveField(
        parameter: StructFieldRef,
        manager: HomeManager,
        trait: FactoryRegistry2?,
        owner: Any,
    ): Pair<FieldInfo, Any?> {
        // Finds the parameter's FieldInfo on the owner, by number when the parameter has one and
        // by name otherwise. Owners of any other type find nothing. An unmatched parameter still
        // gets a HiddenFieldInfo built from the parameter number, so the result always pairs a
        // field with its decoded value.
        val found: FieldInfo? = if (owner is FactoryHolder) {
            if (parameter.hasNumber()) {
                owner.findFragmentById(parameter.number.toUInt())
            } else {
                owner.findFragmentByName(parameter.name)
            }
        } else if (owner is FactoryRegistry2) {
            if (parameter.hasNumber()) {
                owner.findByTag(parameter.number.toUInt())
            } else {
                owner.findByName(parameter.name)
            }
        } else if (owner is AttributeLookup) {
            if (parameter.hasNumber()) {
                owner.findByTag(parameter.number.toUInt())
            } else {
                owner.findByName(parameter.name)
            }
        } else {
            null
        }
        val field = found ?: HiddenFieldInfo(parameter.number.toUInt())
        val constant = parameter.constant
        val decoded = decodeValue(constant, manager, trait, field)
        return field to decoded
    }

    suspend fun decodeValue(
        value: ValueMessage3,
        manager: HomeManager,
        trait: FactoryRegistry2?,
        field: FieldInfo?,
    ): Any? {
        // Checks run in order. With no field, the value is decoded untyped. A list decodes each
        // element against the same field, so the element type comes from the field. A null value
        // returns null before the type switch, which is keyed by the ordinal of the field's type
        // enum.
        if (field == null) {
            return decodeConstant(value, manager, false)
        }
        if (value.hasListValue()) {
            return value.listValue.elementsList.map { element ->
                AutomationConverter.converter.decodeValue(element, manager, trait, field)
            }.toList()
        }
        if (value.hasNullValue()) {
            return null
        }
        // value cases are numbered from 1, in the order of the value fields
        return when (field.typeEnum.ordinal) {
            // These ordinals are read directly by the serializer attached to the field's type
            // enum.
            1, 2, 3, 4 -> field.typeEnum.valueSerializer.decode(value)
            // unsigned 8-bit
            5 -> when (value.valueCaseNumber - 1) {
                2 -> value.uintValue.toUByte()
                3 -> value.ulongValue.toUByte()
                9 -> value.enumValue.numericValue.toUByte()
                13 -> value.bitmapValue.numericValue.toUByte()
                else -> UnknownValue(value.toByteArray())
            }
            // unsigned 16-bit
            6 -> when (value.valueCaseNumber - 1) {
                2 -> value.uintValue.toUShort()
                3 -> value.ulongValue.toUShort()
                9 -> value.enumValue.numericValue.toUShort()
                13 -> value.bitmapValue.numericValue.toUShort()
                else -> UnknownValue(value.toByteArray())
            }
            // unsigned 32-bit
            7 -> when (value.valueCaseNumber - 1) {
                2 -> value.uintValue.toUInt()
                3 -> value.ulongValue.toUInt()
                9 -> value.enumValue.numericValue.toUInt()
                13 -> value.bitmapValue.numericValue.toUInt()
                else -> UnknownValue(value.toByteArray())
            }
            // unsigned 64-bit
            8 -> when (value.valueCaseNumber - 1) {
                2 -> value.uintValue.toULong()
                3 -> value.ulongValue.toULong()
                9 -> value.enumValue.numericValue.toULong()
                13 -> value.bitmapValue.numericValue.toULong()
                else -> UnknownValue(value.toByteArray())
            }
            9, 10, 11, 12, 13 -> field.typeEnum.valueSerializer.decode(value)
            // enum
            14 -> {
                // Enums need the trait factory to name the type. TraitSpec takes the number from
                // the uint, ulong or enum slot. TraitSpec2 takes ulong, or the enum's numeric or
                // named form chosen by the enum's own case. Any other factory, including none,
                // falls back to untyped decoding.
                val factory = trait?.factory
                if (factory is TraitSpec) {
                    val number = when (value.valueCaseNumber - 1) {
                        2 -> value.uintValue.toULong()
                        3 -> value.ulongValue.toULong()
                        else -> value.enumValue.numericValue.toULong()
                    }
                    factory.requireEnumType(field.typeName).invoke(number)
                } else if (factory is TraitSpec2) {
                    val type = factory.requireType(field.typeName)
                    if (value.hasUlongValue()) {
                        type.invoke(value.ulongValue.toULong())
                    } else {
                        when (value.enumValue.valueCaseNumber - 1) {
                            0 -> type.invoke(value.enumValue.numericValue.toULong())
                            1 -> type.invoke(value.enumValue.name)
                            else -> UnknownValue(value.toByteArray())
                        }
                    }
                } else {
                    decodeConstant(value, manager, false)
                }
            }
            // bitmap
            15 -> {
                // Bitmaps are typed only through a TraitSpec factory, which wraps the number from
                // the uint, ulong or bitmap slot in BitmapValue. Other factories use untyped
                // decoding.
                val factory = trait?.factory
                if (factory is TraitSpec) {
                    val number = when (value.valueCaseNumber - 1) {
                        2 -> value.uintValue.toULong()
                        3 -> value.ulongValue.toULong()
                        else -> value.bitmapValue.numericValue.toULong()
                    }
                    factory.requireBitmapType(field.typeName).invoke(BitmapValue.of(number))
                } else {
                    decodeConstant(value, manager, false)
                }
            }
            // struct
            16 -> if (FeatureFlags.structSupport() == SupportLevel.NO_SUPPORT) {
                decodeConstant(value, manager, false)
            } else {
                // field.descriptor must be a StructDescriptor, or the cast throws. Each incoming
                // field is matched by number and decoded recursively against its own FieldInfo.
                // Numbers the descriptor does not know are dropped, and the LinkedHashMap keeps
                // the incoming order for create.
                val descriptor = field.descriptor as StructDescriptor
                val fieldValues = LinkedHashMap<FieldInfo, Any?>()
                for (structField in value.structValue.fieldsList) {
                    val fieldInfo = descriptor.findFieldById(structField.number.toUInt())
                    if (fieldInfo != null) {
                        fieldValues[fieldInfo] = decodeValue(structField.value, manager, trait, fieldInfo)
                    }
                }
                descriptor.create(fieldValues)
            }
            else -> decodeConstant(value, manager, false)
        }
    }

    suspend fun decodeConstant(value: ValueMessage3, manager: HomeManager, deviceFlag: Boolean): Any? {
        // Chooses the Kotlin type only from which value slot is set. The manager must be a
        // HomeManagerImpl, or the cast throws. deviceFlag is only passed through to entity
        // resolution.
        val registry = (manager as HomeManagerImpl).repository.registry
        // value cases are numbered from 1, in the order of the value fields
        return when (value.valueCaseNumber - 1) {
            // Slots 0 through 8 map one to one to Kotlin values. uint and ulong are turned back
            // into unsigned types, which undoes the bit-pattern encoding in toValueProto.
            0 -> value.intValue
            1 -> value.longValue
            2 -> value.uintValue.toUInt()
            3 -> value.ulongValue.toULong()
            4 -> value.floatValue
            5 -> value.doubleValue
            6 -> value.stringValue
            7 -> value.boolValue
            8 -> value.bytesValue.A()
            // The trait id is taken before the first ".enum." and the type name after the last
            // one. Example: "p.enum.Q" gives trait "p" and type "Q". Only a TraitSpec factory can
            // build the enum from its number, and otherwise UnknownValue keeps the raw bytes.
            9 -> if (value.enumValue.typeId.isMatterHomeId()) {
                val traitId = value.enumValue.typeId.substringBefore(".enum.")
                val typeName = value.enumValue.typeId.substringAfterLast(".enum.")
                val factory = registry.c(traitId)?.factory
                if (factory is TraitSpec) {
                    factory.requireEnumType(typeName).invoke(value.enumValue.numericValue.toULong())
                } else {
                    UnknownValue(value.toByteArray())
                }
            } else {
                // Other ids split at the last dot and are decoded by name, which matches
                // the "traitId.typeName" id that toValueProto writes for TraitEnum. Example:
                // "t.Mode" gives trait "t" and type "Mode". A dotted trait id is kept whole:
                // "x.y.Z" gives trait "x.y" and type "Z".
                val traitId = value.enumValue.typeId.substringBeforeLast(".")
                val typeName = value.enumValue.typeId.substringAfterLast(".")
                val factory = registry.c(traitId)?.factory
                if (factory is TraitSpec2) {
                    factory.requireType(typeName).invoke(value.enumValue.name)
                } else {
                    UnknownValue(value.toByteArray())
                }
            }
            // Lists and maps decode their parts untyped and recursively. If two entries decode to
            // equal keys, toMap keeps the last value.
            10 -> value.listValue.elementsList.map { element ->
                AutomationConverter.converter.decodeConstant(element, manager, false)
            }.toList()
            11 -> value.mapValue.entriesList.map { entry ->
                val key = AutomationConverter.converter.decodeConstant(entry.key, manager, false)
                val entryValue = AutomationConverter.converter.decodeConstant(entry.value, manager, false)
                key to entryValue
            }.toMap()
            12, 23 -> UnknownValue(value.toByteArray())
            13 -> {
                // Bitmap type ids are split the same way as the enum ids above, around ".bitmap.".
                val traitId = value.bitmapValue.typeId.substringBefore(".bitmap.")
                val typeName = value.bitmapValue.typeId.substringAfterLast(".bitmap.")
                val factory = registry.c(traitId)?.factory
                if (factory is TraitSpec) {
                    factory.requireBitmapType(typeName)
                        .invoke(BitmapValue.of(value.bitmapValue.numericValue.toULong()))
                } else {
                    UnknownValue(value.toByteArray())
                }
            }
            // LocalTime.of throws DateTimeException when a part is out of range, such as hours 24.
            14 -> LocalTime.of(
                value.timeOfDayValue.hours,
                value.timeOfDayValue.minutes,
                value.timeOfDayValue.seconds,
                value.timeOfDayValue.nanos
            )
            // Zero marks a missing date part. All three parts set gives LocalDate, year and month
            // without day gives YearMonth, and month and day without year gives MonthDay. Any
            // other mix, such as a year alone or a year with a day but no month, gives
            // UnknownValue. Out-of-range parts, such as month 13, make java.time throw
            // DateTimeException.
            15 -> {
                val year = value.dateValue.year
                val month = value.dateValue.month
                val day = value.dateValue.day
                if (year != 0 && month != 0 && day != 0) {
                    LocalDate.of(year, Month.of(month), day)
                } else if (year != 0 && month != 0) {
                    YearMonth.of(year, Month.of(month))
                } else if (year == 0 && month != 0 && day != 0) {
                    MonthDay.of(Month.of(month), day)
                } else {
                    UnknownValue(value.toByteArray())
                }
            }
            // A positive number maps straight to Month, which throws for anything above 12. Zero
            // or a negative number gives UnknownValue.
            16 -> if (value.monthValue.number > 0) {
                Month.of(value.monthValue.number)
            } else {
                UnknownValue(value.toByteArray())
            }
            // DayOfWeek.of takes 1 for Monday through 7 for Sunday and throws above that.
            17 -> if (value.dayOfWeekValue.number > 0) {
                DayOfWeek.of(value.dayOfWeekValue.number)
            } else {
                UnknownValue(value.toByteArray())
            }
            // Any event other than sunrise or sunset gives UnknownValue.
            18 -> when (value.sunTimeValue.event) {
                SunEventProto.SUNRISE -> ScheduleTime.SolarTime(
                    ScheduleTime.SolarEvent.Sunrise,
                    value.sunTimeValue.offset.toDuration()
                )
                SunEventProto.SUNSET -> ScheduleTime.SolarTime(
                    ScheduleTime.SolarEvent.Sunset,
                    value.sunTimeValue.offset.toDuration()
                )
                else -> UnknownValue(value.toByteArray())
            }
            // Duration.ofSeconds normalises mixed signs, as toDuration does.
            19 -> Duration.ofSeconds(value.durationValue.seconds, value.durationValue.nanos.toLong())
            // Entity slots go through resolveEntity, the only place deviceFlag is used.
            20 -> resolveEntity(value.entity, manager, deviceFlag)
            21 -> registry.e(value.entityTypeId) ?: UnknownValue(value.toByteArray())
            // Index 22 reads as Kotlin null. Any index not listed throws
            // NoWhenBranchMatchedException.
            22 -> null
            else -> throw NoWhenBranchMatchedException()
        }
    }

    // Flattens a nested operation of the same kind and id into one operand list.
    fun toAssociativeProto(binary: BinaryExpression, kind: OperationKind): ExpressionProto {
        // operand1 is always converted whole, and only operand2 can be merged. Example: And(a,
        // And(b, c)) where both ANDs share an expression id becomes one AND with operands [a, b,
        // c], while different ids keep [a, And(b, c)]. Right-nested chains flatten fully, since
        // converting the nested operand runs this method again.
        val operandProtos = mutableListOf(toExpressionProto(binary.operand1))
        // The exact runtime class must match, so an AND never merges into an OR. Two null ids
        // compare equal, so id-less nested operations merge too.
        if (binary.operand2.javaClass == binary.javaClass) {
            val nested = binary.operand2 as ExpressionWithId
            if (nested.expressionId == binary.expressionId) {
                val nestedOperands = toExpressionProto(binary.operand2).expression.operandsList
                operandProtos.addAll(nestedOperands)
            } else {
                operandProtos.add(toExpressionProto(binary.operand2))
            }
        } else {
            operandProtos.add(toExpressionProto(binary.operand2))
        }
        return ExpressionBuilderFactory.wrap(ExpressionProto.newBuilder()).apply {
            expression = ItemBuilderFactory.createFrom(OperationProto.newBuilder()).apply {
                operation = kind
                operands.addAll(operandProtos)
            }.build()
        }.build()
    }

    /**
     * Maps an EntityProto back to an EntityAdapter. The type string selects the structure type,
     * the room type, a registered type, or an UnknownEntityType carrying the name, and the id is
     * looked up in the matching store. A missing entity is still returned, wrapped as
     * UnknownEntity with the same id, so a lookup miss does not throw.
     */
    private suspend fun resolveEntity(
        entityProto: EntityProto,
        manager: HomeManager,
        deviceFlag: Boolean,
    ): EntityAdapter {
        val managerImpl = manager as HomeManagerImpl
        val registry = managerImpl.repository.registry
        val typeName = entityProto.type
        val entityType: EntityType<*> = if (typeName == "home.internal.types.Structure") {
            StructureTypeCompanion
        } else if (typeName == "home.internal.types.Room") {
            RoomType.Companion
        } else {
            registry.e(typeName) ?: UnknownEntityType(typeName)
        }
        val found = if (entityType == StructureTypeCompanion) {
            val structures = managerImpl.structureStore.structures
            structures.get(EntityId(entityProto.entityObjectId))
        } else if (entityType == RoomType.Companion) {
            val rooms = managerImpl.roomStore.rooms
            rooms.get(EntityId(entityProto.entityObjectId))
        } else {
            // Every type other than structure and room, including unknown ones, is looked up among
            // the devices, with deviceFlag passed to the device store.
            val devices = managerImpl.deviceStore.devices(deviceFlag)
            devices.get(EntityId(entityProto.entityObjectId))
        }
        val entity = found ?: UnknownEntity(EntityId(entityProto.entityObjectId))
        return EntityAdapter(entity, entityType)
    }
}
