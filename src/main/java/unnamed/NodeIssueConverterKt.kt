/*
 * Translates a validation error into a typed Diagnostic for one node. The suspend extension
 * toIssue finds the node and an optional expression in the caller's converted maps. It derives a
 * Severity from the enum position, then picks one issue type for each error kind. Kinds that need
 * node lists, decoded constants, durations or constraint lookups are handed to the helper
 * extensions and converters below. Lookups of home type data go through homeManager, which is why
 * toIssue and two helpers suspend. ValueType.toStringRepresentation turns value types into
 * readable strings for the type-related issues.
 */
package unnamed

import java.time.Duration

/**
 * Converts this to an instance of [Diagnostic].
 */
public suspend fun ValidationError.toIssue(
    convertedNodesMap: Map<String, Node>,
    convertedExpressionsMap: Map<String, Expression2>,
    homeManager: HomeManager,
    shouldIncludeSuggestions:Boolean
): Diagnostic {
    // getValue throws NoSuchElementException when the key is missing, so every error reaching here
    // must refer to a node already in convertedNodesMap. The expression lookup uses the index
    // operator instead and gives null when absent. Only the expression-related branches below pass
    // that value on.
    val node = convertedNodesMap.getValue(Y())
    val expression = convertedExpressionsMap[Z()]
    // The proto severity is matched by position: only the second and third values are errors and warnings.
    val severity: Severity = when (V().ordinal) {
        1 -> Severity.ERROR
        2 -> Severity.WARNING
        // Ordinals 0 and 3 both become UNKNOWN. Any ordinal of 4 or more reaches the else and
        // throws, so a severity value added later needs a branch here before such errors can be
        // converted.
        0, 3 -> Severity.UNKNOWN
        else -> throw NoWhenBranchMatchedException()
    }
    // Each branch reads its own payload from X() and copies its fields into a single Diagnostic
    // subtype. The when lists the enum constants with no else branch, and the last three constants
    // share the generic fallback.
    return when (X().v0()) {
        ValidationErrorEnum.MULTIPLE_MANUAL_STARTERS -> MultipleManualStartersIssue(node = node, severity = severity)
        ValidationErrorEnum.INVALID_COMMAND -> {
            val invalidCommand = X().A0()
            // The id and expected behavior type are passed through unchanged. The event and trait
            // branches below follow the same two-field shape.
            InvalidCommandIssue(node = node, severity = severity, commandId = invalidCommand.V(), expectedBehaviorType = invalidCommand.W())
        }
        ValidationErrorEnum.INVALID_EVENT -> {
            val invalidEvent = X().C0()
            InvalidEventIssue(node = node, severity = severity, eventId = invalidEvent.V(), expectedBehaviorType = invalidEvent.W())
        }
        ValidationErrorEnum.INVALID_TRAIT -> {
            val invalidTrait = X().F0()
            InvalidTraitIssue(node = node, severity = severity, traitId = invalidTrait.V(), expectedBehaviorType = invalidTrait.W())
        }
        ValidationErrorEnum.UNSUPPORTED_ENTITY_COMMAND -> {
            val unsupportedEntityCommand = X().h0()
            // The reasons list is converted element by element with toReason, keeping its order;
            // an empty list gives an empty reasons list. The event and trait variants below do the
            // same.
            UnsupportedEntityCommandIssue(
                node = node,
                severity = severity,
                commandId = unsupportedEntityCommand.V(),
                entityObjectId = unsupportedEntityCommand.X(),
                entityType = unsupportedEntityCommand.Y(),
                reasons = unsupportedEntityCommand.W().map { it.toReason() },
            )
        }
        ValidationErrorEnum.UNSUPPORTED_ENTITY_EVENT -> {
            val unsupportedEntityEvent = X().i0()
            UnsupportedEntityEventIssue(
                node = node,
                severity = severity,
                eventId = unsupportedEntityEvent.V(),
                entityObjectId = unsupportedEntityEvent.X(),
                entityType = unsupportedEntityEvent.Y(),
                reasons = unsupportedEntityEvent.W().map { it.toReason() },
            )
        }
        ValidationErrorEnum.UNSUPPORTED_ENTITY_TRAIT -> {
            val unsupportedEntityTrait = X().l0()
            UnsupportedEntityTraitIssue(
                node = node,
                severity = severity,
                traitId = unsupportedEntityTrait.V(),
                entityObjectId = unsupportedEntityTrait.X(),
                entityType = unsupportedEntityTrait.Y(),
                reasons = unsupportedEntityTrait.W().map { it.toReason() },
            )
        }
        ValidationErrorEnum.UNSUPPORTED_ENTITY_PARAMETER -> {
            val unsupportedEntityParameter = X().j0()
            val parameterName = unsupportedEntityParameter.V()
            val index = unsupportedEntityParameter.W()
            // ifEmpty turns an empty name into null, so a name that was not set is reported as
            // null rather than as an empty string; a non-empty name is kept as is. entityType here
            // is passed as read, empty or not, unlike in convertUnsupportedEntityParameterValue.
            val stateName = unsupportedEntityParameter.Z().ifEmpty { null }
            val eventName = unsupportedEntityParameter.Y().ifEmpty { null }
            val commandName = unsupportedEntityParameter.X().ifEmpty { null }
            val entityObjectId = unsupportedEntityParameter.a0()
            val entityType = unsupportedEntityParameter.b0()
            UnsupportedEntityParameterDiagnostic(
                node = node,
                severity = severity,
                parameterName = parameterName,
                parameterIndex = index,
                stateName = stateName,
                eventName = eventName,
                commandName = commandName,
                entityObjectId = entityObjectId,
                entityType = entityType,
            )
        }
        // Handed off because it decodes a constant and looks up type data through homeManager,
        // both of which need the suspend context and shouldIncludeSuggestions.
        ValidationErrorEnum.UNSUPPORTED_ENTITY_TRAIT_PARAMETER_VALUE -> convertUnsupportedEntityParameterValue(X().k0(), node, severity, homeManager, shouldIncludeSuggestions)
        ValidationErrorEnum.MULTIPLE_SELECT_FLOW -> MisplacedSelectFlowIssue(node = node, severity = severity)
        ValidationErrorEnum.UNSUPPORTED_ACTION -> {
            val unsupportedAction = X().T0()
            UnsupportedActionIssue(
                node = node,
                severity = severity,
                behaviorType = unsupportedAction.V()
            )
        }
        ValidationErrorEnum.AUTOMATION_TOO_LARGE -> {
            // Size and limit are copied as read, and no comparison is made here. The node-count
            // and operation-count branches that follow copy their count and limit the same way.
            val sizes = X().o0()
            AutomationTooLargeIssue(
                node = node,
                severity = severity,
                byteSize = sizes.V(),
                byteLimit = sizes.W(),
            )
        }
        ValidationErrorEnum.AUTOMATION_TOO_MANY_NODES -> {
            val tooManyNodes = X().p0()
            TooManyNodesIssue(
                node = node,
                severity = severity,
                nodeCount = tooManyNodes.V(),
                nodeLimit = tooManyNodes.W(),
            )
        }
        ValidationErrorEnum.AUTOMATION_TOO_MANY_OPERATIONS -> {
            val tooManyOperations = X().q0()
            TooManyOperationsIssue(
                node = node,
                severity = severity,
                operationCount = tooManyOperations.V(),
                operationLimit = tooManyOperations.W(),
            )
        }
        // The starter placement issues carry only node and severity; nothing is read from X().
        ValidationErrorEnum.MISPLACED_STARTER_NODE -> MisplacedStarterNodeIssue(node = node, severity = severity)
        ValidationErrorEnum.MISSING_STARTER_NODE -> MissingStarterNodeIssue(node = node, severity = severity)
        ValidationErrorEnum.MISSING_REQUIRED_FIELDS -> {
            val missingRequiredFields = X().J0()
            MissingFieldsIssue(node = node, severity = severity, fields = missingRequiredFields.V())
        }
        ValidationErrorEnum.MISSING_REQUIRED_PARAMETERS -> {
            val missingRequiredParameters = X().K0()
            val parameters = missingRequiredParameters.V()
            // Only the name that matches the set case is passed. The omitted names fall back to
            // the constructor's defaults, and the not-set case passes no name at all.
            when (missingRequiredParameters.b0()) {
                CaseMissingParamValueCase.EVENT_NAME -> MissingParameterDiagnostic(
                    node = node,
                    severity = severity,
                    parameters = parameters,
                    eventName = missingRequiredParameters.W()
                )
                CaseMissingParamValueCase.COMMAND_NAME -> MissingParameterDiagnostic(
                    node = node,
                    severity = severity,
                    parameters = parameters,
                    commandName = missingRequiredParameters.X()
                )
                CaseMissingParamValueCase.STATE_NAME -> MissingParameterDiagnostic(
                    node = node,
                    severity = severity,
                    parameters = parameters,
                    stateName = missingRequiredParameters.Y()
                )
                CaseMissingParamValueCase.CASEMISSINGPARAM_NOT_SET -> MissingParameterDiagnostic(node = node, severity = severity, parameters = parameters)
            }
        }
        ValidationErrorEnum.DELAY_DURATION_OUT_OF_RANGE -> {
            val delayDurationOutOfRange = X().x0()
            DelayDurationIssue(
                node = node,
                severity = severity,
                minDurationLimit = delayDurationOutOfRange.V().toDuration()
            )
        }
        ValidationErrorEnum.SUPPRESSION_DURATION_OUT_OF_RANGE -> {
            val suppressionDurationOutOfRange = X().R0()
            SuppressionDurationIssue(
                node = node,
                severity = severity,
                duration = suppressionDurationOutOfRange.V().toDuration()
            )
        }
        ValidationErrorEnum.INVALID_DURATION -> {
            val invalidDuration = X().B0()
            InvalidDurationDiagnostic(
                node = node,
                severity = severity,
                minDuration = invalidDuration.V().toDuration()
            )
        }
        ValidationErrorEnum.DURATION_OUT_OF_RANGE -> {
            val durationOutOfRangeCondition = X().w0()
            DurationOutOfRangeCondition(
                node = node,
                severity = severity,
                minDurationLimit = durationOutOfRangeCondition.V().toDuration()
            )
        }
        ValidationErrorEnum.INVALID_PARAMETER -> {
            val invalidParameter = X().E0()
            // Same pattern as the missing-parameter branch: the set case decides which one of
            // event, command or state name goes with the parameter name. CASE_NOT_SET passes the
            // parameter name alone.
            when (invalidParameter.b0()) {
                CaseValueCase.EVENT_NAME -> InvalidParameterIssue(
                    node = node,
                    severity = severity,
                    parameterName = invalidParameter.V(),
                    eventName = invalidParameter.W()
                )
                CaseValueCase.COMMAND_NAME -> InvalidParameterIssue(
                    node = node,
                    severity = severity,
                    parameterName = invalidParameter.V(),
                    commandName = invalidParameter.X()
                )
                CaseValueCase.STATE_NAME -> InvalidParameterIssue(
                    node = node,
                    severity = severity,
                    parameterName = invalidParameter.V(),
                    stateName = invalidParameter.Y()
                )
                CaseValueCase.CASE_NOT_SET -> InvalidParameterIssue(
                    node = node,
                    severity = severity,
                    parameterName = invalidParameter.V()
                )
            }
        }
        ValidationErrorEnum.INVALID_CONDITION_TYPE -> {
            // Both types are rendered by toStringRepresentation, so the issue holds text such as
            // "Int" or "List<String>" rather than type messages. The duration-expression branch
            // below renders its pair the same way.
            val invalidConditionType = X().Z()
            InvalidConditionIssue(
                node = node,
                severity = severity,
                expression = expression,
                expectedType = invalidConditionType.V().toStringRepresentation(),
                receivedType = invalidConditionType.W().toStringRepresentation(),
            )
        }
        ValidationErrorEnum.INVALID_DURATION_EXPRESSION_TYPE -> {
            val invalidDurationExpressionType = X().a0()
            InvalidDurationExpressionTypeIssue(
                node = node,
                severity = severity,
                expectedType = invalidDurationExpressionType.V().toStringRepresentation(),
                receivedType = invalidDurationExpressionType.W().toStringRepresentation(),
            )
        }
        ValidationErrorEnum.INVALID_ENTITY_EXPRESSION_TYPE -> {
            val invalidEntityExpressionType = X().b0()
            invalidEntityExpressionType.toInvalidEntityExpressionTypeIssue(
                node = node,
                severity = severity
            )
        }
        // convertedNodesMap is passed on so that each duplicate is resolved to a Node. A duplicate
        // id missing from the map throws inside toDuplicateStarterNodeIssue.
        ValidationErrorEnum.DUPLICATE_STARTER_NODE -> {
            val duplicateStarterNode = X().y0()
            duplicateStarterNode.toDuplicateStarterNodeIssue(
                node = node,
                severity = severity,
                convertedNodesMap = convertedNodesMap
            )
        }
        ValidationErrorEnum.INVALID_OPERATOR_ARGUMENTS -> {
            val invalidArgumentsForOperator = X().Y()
            invalidArgumentsForOperator.toInvalidArgumentsForOperatorIssue(
                node = node,
                severity = severity,
                expression = expression
            )
        }
        ValidationErrorEnum.INVALID_OPERAND -> {
            val invalidOperand = X().D0()
            // The operator, arity, count and valid operand types are copied as read; nothing is
            // rendered or checked here.
            InvalidOperandDiagnostic(
                node = node,
                severity = severity,
                expression = expression,
                operator = invalidOperand.V(),
                expectedArity = invalidOperand.W(),
                actualCount = invalidOperand.X(),
                validOperandTypes = invalidOperand.Y(),
            )
        }
        // Unlike the other operator branches, this one reads no payload and passes no expression.
        ValidationErrorEnum.UNSUPPORTED_OPERATOR -> {
            UnsupportedOperatorDiagnostic(node = node, severity = severity)
        }
        ValidationErrorEnum.INVALID_ARGUMENT_COUNT -> {
            val invalidArgumentCount = X().z0()
            ArgumentCountViolation(
                node = node,
                severity = severity,
                expression = expression,
                operator = invalidArgumentCount.V(),
                actualCount = invalidArgumentCount.W(),
                expectedCount = invalidArgumentCount.X(),
            )
        }
        ValidationErrorEnum.INVALID_FIELD -> {
            val invalidField = X().c0()
            // The identifier case decides between passing V() as relatedId and W() as label. Every
            // case passes X() as operandIndex, and the not-set case passes neither identifier.
            when (invalidField.a0()) {
                IdentifierValueCase.OPERAND_INDEX -> InvalidFieldIssue(
                    node = node,
                    severity = severity,
                    expression = expression,
                    relatedId = invalidField.V(),
                    operandIndex = invalidField.X()
                )
                IdentifierValueCase.LABEL -> InvalidFieldIssue(
                    node = node,
                    severity = severity,
                    expression = expression,
                    label = invalidField.W(),
                    operandIndex = invalidField.X()
                )
                IdentifierValueCase.INVALIDATOR_NOT_SET -> InvalidFieldIssue(
                    node = node,
                    severity = severity,
                    expression = expression,
                    operandIndex = invalidField.X()
                )
            }
        }
        ValidationErrorEnum.NULL_PARAMETER_VALUE -> {
            val invalidNullParameterValue = X().d0()
            // As with INVALID_FIELD, the identifier case chooses between an operand id and a
            // label. The expected value type is rendered in all three cases.
            when (invalidNullParameterValue.a0()) {
                NullParameterValueIdentifierValueCase.OPERAND_INDEX -> NullParameterDiagnostic(
                    node = node,
                    severity = severity,
                    operandId = invalidNullParameterValue.V(),
                    expectedValueType = invalidNullParameterValue.X().toStringRepresentation(),
                )
                NullParameterValueIdentifierValueCase.LABEL -> NullParameterDiagnostic(
                    node = node,
                    severity = severity,
                    label = invalidNullParameterValue.W(),
                    expectedValueType = invalidNullParameterValue.X().toStringRepresentation(),
                    )
                NullParameterValueIdentifierValueCase.INVALIDATOR_NOT_SET -> NullParameterDiagnostic(
                    node = node,
                    severity = severity,
                    expectedValueType = invalidNullParameterValue.X().toStringRepresentation(),
                )
            }
        }
        ValidationErrorEnum.INVALID_VALUE -> {
            val invalidValue = X().G0()
            // Decoding the invalid value needs homeManager and may suspend, so this branch hands
            // the work to convertInvalidValue.
            convertInvalidValue(invalidValue, node, severity, expression, homeManager, shouldIncludeSuggestions)
        }
        ValidationErrorEnum.INVALID_PARAMETER_TYPE -> {
            val invalidParameterType = X().e0()
            // Expected and received types are rendered in every case; only the operand index or
            // label changes with the identifier case.
            when (invalidParameterType.b0()) {
                ParameterTypeIdentifierValueCase.OPERAND_INDEX -> ParameterTypeDiagnostic(
                    node = node,
                    severity = severity,
                    operandIndex = invalidParameterType.V(),
                    expectedValueType = invalidParameterType.X().toStringRepresentation(),
                    receivedValueType = invalidParameterType.Y().toStringRepresentation(),
                    )
                ParameterTypeIdentifierValueCase.LABEL -> ParameterTypeDiagnostic(
                    node = node,
                    severity = severity,
                    label = invalidParameterType.W(),
                    expectedValueType = invalidParameterType.X().toStringRepresentation(),
                    receivedValueType = invalidParameterType.Y().toStringRepresentation(),
                )
                ParameterTypeIdentifierValueCase.INVALIDATOR_NOT_SET -> ParameterTypeDiagnostic(
                    node = node,
                    severity = severity,
                    expectedValueType = invalidParameterType.X().toStringRepresentation(),
                    receivedValueType = invalidParameterType.Y().toStringRepresentation(),
                )
            }
        }
        ValidationErrorEnum.INVALID_REFERENCE -> {
            val invalidReference = X().f0()
            InvalidReferenceIssue(
                node = node,
                severity = severity,
                expression = expression,
                reference = invalidReference.V(),
            )
        }
        ValidationErrorEnum.UNSUPPORTED_ENTITY_TYPE -> {
            val unsupportedEntityType = X().m0()
            UnsupportedEntityTypeIssue(
                node = node,
                severity = severity,
                entityType = unsupportedEntityType.V(),
                entityObjectId = unsupportedEntityType.X(),
                alternativeEntityTypes = unsupportedEntityType.W(),
            )
        }
        ValidationErrorEnum.BLOCKED_ACTION -> {
            val blockedAction = X().n0()
            // signalLevel is converted with toSignalLevel, while entityType and actionType pass
            // through as read.
            BlockedActionFinding(
                node = node,
                severity = severity,
                entityType = blockedAction.V(),
                actionType = blockedAction.W(),
                signalLevel = blockedAction.X().toSignalLevel(),
            )
        }
        ValidationErrorEnum.UNSUPPORTED_NODE_OUTPUT -> {
            val unsupportedNodeOutput = X().U0()
            UnsupportedNodeOutputFinding(
                node = node,
                severity = severity,
                nodeOutputType = unsupportedNodeOutput.V()
            )
        }
        // Both output branches resolve their related node ids through convertedNodesMap with !!,
        // so an id absent from the map throws NullPointerException.
        ValidationErrorEnum.OUTPUT_REINITIALIZED -> {
            val outputReinitialized = X().O0()
            outputReinitialized.toOutputReinitializedIssue(
                node = node,
                severity = severity,
                convertedNodesMap = convertedNodesMap
            )
        }
        ValidationErrorEnum.OUTPUT_TYPE_MISMATCH -> {
            val outputTypeMismatch = X().P0()
            outputTypeMismatch.toOutputTypeMismatchIssue(
                node = node,
                severity = severity,
                convertedNodesMap = convertedNodesMap
            )
        }
        ValidationErrorEnum.OUTPUT_NOT_ACCESSIBLE -> {
            val outputNotAccessible = X().N0()
            OutputNotAccessibleIssue(
                node = node,
                severity = severity,
                outputName = outputNotAccessible.V()
            )
        }
        ValidationErrorEnum.UNSUBSCRIBABLE_ATTRIBUTE -> {
            val unsubscribableAttribute = X().S0()
            UnsubscribableAttributeIssue(
                node = node,
                severity = severity,
                traitId = unsubscribableAttribute.V(),
                attributeName = unsubscribableAttribute.W(),
            )
        }
        ValidationErrorEnum.READ_ONLY_ATTRIBUTE -> {
            val readOnlyAttribute = X().Q0()
            ReadOnlyAttributeIssue(
                node = node,
                severity = severity,
                traitId = readOnlyAttribute.V(),
                attributeName = readOnlyAttribute.W(),
            )
        }
        ValidationErrorEnum.INVALID_ENTITY -> {
            val invalidEntity = X().g0()
            // The raw id is wrapped in Id and then in UnknownEntity, so the issue carries only the
            // id and no resolved entity.
            val entityId = invalidEntity.V().let(::Id)
            val entity =  UnknownEntity(objectID = entityId)
            val entityTypeName = invalidEntity.W()

            // Only two reasons have counterparts in InvalidEntityIssue. Any other value of the
            // reason enum gives a null reason instead of failing.
            InvalidEntityIssue(
                node = node,
                severity = severity,
                entity = entity,
                entityTypeName = entityTypeName,
                reason = when (invalidEntity.Z()) {
                    InvalidEntity.InvalidEntityReason.INVALID_ENTITY_REASON_DOES_NOT_EXIST -> InvalidEntityIssue.InvalidEntityReason.INVALID_ENTITY_REASON_DOES_NOT_EXIST
                    InvalidEntity.InvalidEntityReason.INVALID_ENTITY_REASON_HUBLESS_MATTER_ONLY_DEVICE -> InvalidEntityIssue.InvalidEntityReason.INVALID_ENTITY_REASON_HUBLESS_MATTER_ONLY_DEVICE
                    else -> null
                }
            )
        }
        ValidationErrorEnum.INVALID_STATE_READER -> {
            // The state reader, starter and sub-node branches copy their behavior or node types as
            // read, without rendering them.
            val unsupportedStateReaderBehavior = X().W()
            UnsupportedStateReaderIssue(
                node = node,
                severity = severity,
                behaviorType = unsupportedStateReaderBehavior.V()
            )
        }
        ValidationErrorEnum.UNSUPPORTED_STARTER -> {
            val unsupportedStarterBehavior = X().V()
            UnsupportedStarterBehaviorIssue(
                node = node,
                severity = severity,
                behaviorType = unsupportedStarterBehavior.V()
            )
        }
        ValidationErrorEnum.UNSUPPORTED_SUB_NODE -> {
            val unsupportedSubNodeType = X().X()
            UnsupportedSubNodeIssue(
                node = node,
                severity = severity,
                parentNodeType = unsupportedSubNodeType.V(),
                subNodeType = unsupportedSubNodeType.W(),
            )
        }
        ValidationErrorEnum.INVALID_CUSTOM_CAMERA_EVENT_QUERY -> {
            // Five reasons map one to one onto InvalidQueryFinding's enum, and every other value
            // becomes null. The correction suggestion and language are copied whatever the reason
            // is.
            val invalidQuery = this.X().r0()
            InvalidQueryFinding(
                node = node,
                severity = severity,
                query = invalidQuery.V(),
                invalidQueryReason = when (invalidQuery.a0()) {
                    CustomCameraEventInvalidQuery.InvalidQueryReason.INVALID_QUERY_REASON_MALFORMED -> InvalidQueryFinding.InvalidQueryReason.INVALID_QUERY_REASON_MALFORMED
                    CustomCameraEventInvalidQuery.InvalidQueryReason.INVALID_QUERY_REASON_HAS_VIOLATIONS -> InvalidQueryFinding.InvalidQueryReason.INVALID_QUERY_REASON_HAS_VIOLATIONS
                    CustomCameraEventInvalidQuery.InvalidQueryReason.INVALID_QUERY_REASON_UNSUPPORTED -> InvalidQueryFinding.InvalidQueryReason.INVALID_QUERY_REASON_UNSUPPORTED
                    CustomCameraEventInvalidQuery.InvalidQueryReason.INVALID_QUERY_REASON_HAS_CORRECTION_SUGGESTION -> InvalidQueryFinding.InvalidQueryReason.INVALID_QUERY_REASON_HAS_CORRECTION_SUGGESTION
                    CustomCameraEventInvalidQuery.InvalidQueryReason.INVALID_QUERY_REASON_LANGUAGE_NOT_SUPPORTED -> InvalidQueryFinding.InvalidQueryReason.INVALID_QUERY_REASON_LANGUAGE_NOT_SUPPORTED
                    else -> null
                },
                correctionSuggestion = invalidQuery.W(),
                language = invalidQuery.X()
            )
        }
        // These three kinds have no dedicated issue type. They become a GenericIssue coded
        // Unknown, and toGenericIssue builds its message.
        ValidationErrorEnum.MULTIPLE_TRAITS,
        ValidationErrorEnum.MULTIPLE_ENTITIES,
        ValidationErrorEnum.VALIDATIONERROR_NOT_SET -> toGenericIssue(node, severity, DiagnosticCode.Unknown)
    }
}

/**
 * For the not-set kind the message is W(). For any other kind it is X().toString() with each
 * newline replaced by a space, so a text spanning two lines comes out as one line joined by a
 * space.
 */
public fun ValidationError.toGenericIssue(
    node: Node,
    severity: Severity,
    issueType: DiagnosticCode
): GenericIssue = GenericIssue(
    node = node,
    severity = severity,
    issueType = issueType,
    message =
    if (X().v0() == ValidationErrorEnum.VALIDATIONERROR_NOT_SET)
        W()
    else
        X().toString().replace("\n", " ")
)

/**
 * Each id in V() is resolved with !!, so a single id missing from convertedNodesMap throws
 * NullPointerException. Order and duplicates in the list are kept.
 */
public fun DuplicateStarterNode.toDuplicateStarterNodeIssue(
    node: Node,
    severity: Severity,
    convertedNodesMap: Map<String, Node>
): DuplicateStarterNodeIssue = DuplicateStarterNodeIssue(
    node = node,
    severity = severity,
    duplicateNodes = V().map { convertedNodesMap[it]!! },
)

/**
 * The issue's value comes from ExpressionProtoConverter.decodeConstant, which receives homeManager
 * and the suggestion flag. expression is null when toIssue found no converted expression for the
 * error.
 */
public suspend fun convertInvalidValue(invalidValue: InvalidValue, node: Node, severity: Severity, expression: Expression2?, homeManager: HomeManager, shouldIncludeSuggestions: Boolean) = InvalidValueIssue(
    node = node,
    severity = severity,
    expression = expression,
    invalidValue = ExpressionProtoConverter.decodeConstant(invalidValue.V(), homeManager, shouldIncludeSuggestions),
)

/**
 * Duration.ofSeconds takes whole seconds and a nanosecond adjustment and normalises them, so
 * seconds 1 with adjustment 1_500_000_000 gives 2.5 seconds. A negative adjustment counts
 * backwards from the seconds.
 */
public fun ProtoDuration.toDuration(): Duration = Duration.ofSeconds(this.V(), this.W().toLong())

/**
 * The output name is copied, and each related id is resolved to a Node, throwing on an id absent
 * from the map. toOutputReinitializedIssue below has the same shape.
 */
public fun ItemListMessage.toOutputTypeMismatchIssue(
    node: Node,
    severity: Severity,
    convertedNodesMap: Map<String, Node>
): OutputTypeMismatchError =
    OutputTypeMismatchError(
        node = node,
        severity = severity,
        outputName = V(),
        mappings = W().map { convertedNodesMap[it]!! },
    )

public fun OutputReinitialized.toOutputReinitializedIssue(
    node: Node,
    severity: Severity,
    convertedNodesMap: Map<String, Node>
): OutputReinitializedIssue =
    OutputReinitializedIssue(
        node = node,
        severity = severity,
        outputName = V(),
        mappings = W().map { convertedNodesMap[it]!! },
    )

/**
 * Expected types arrive as one list from W().V(). Actual types arrive as one list per argument, so
 * actualArgumentTypes is a list of lists, with every type rendered by toStringRepresentation.
 */
public fun InvalidArgumentsForOperator.toInvalidArgumentsForOperatorIssue(
    node: Node,
    severity: Severity,
    expression: Expression2?
): InvalidOperatorArgumentsDiagnostic =
    InvalidOperatorArgumentsDiagnostic(
        node = node,
        severity = severity,
        expression = expression,
        operator = V(),
        expectedArgumentTypes = W().V().map { it.toStringRepresentation() },
        actualArgumentTypes = X().map { actualArgumentType -> actualArgumentType.V().map { it.toStringRepresentation() } },
    )

/**
 * The valid types become a list of strings and the single invalid type one string, all rendered
 * with toStringRepresentation.
 */
public fun InvalidEntityExpressionType.toInvalidEntityExpressionTypeIssue(
    node: Node,
    severity: Severity
): InvalidExpressionTypeIssue =
    InvalidExpressionTypeIssue(
        node = node,
        severity = severity,
        validExpressionTypes = V().map { it.toStringRepresentation() },
        invalidExpressionType = W().toStringRepresentation()
    )

/**
 * Builds the parameter-value diagnostic in two parts. The plain fields and the decoded expected
 * value are always filled. A Constraint is added only when the home's type data can locate the
 * parameter's field. If any lookup fails, expression stays null and the diagnostic is still
 * returned.
 */
public suspend fun convertUnsupportedEntityParameterValue(
    parameterValue: UnsupportedEntityParameterValue,
    node: Node,
    severity: Severity,
    homeManager: HomeManager,
    shouldIncludeSuggestions: Boolean
): UnsupportedParameterDiagnostic {
    val parameterName = parameterValue.V()
    val index = parameterValue.W()
    val stateName = parameterValue.Z().ifEmpty { null }
    val eventName = parameterValue.Y().ifEmpty { null }
    val commandName = parameterValue.X().ifEmpty { null }
    val entityObjectId = parameterValue.c0()
    // Unlike the UNSUPPORTED_ENTITY_PARAMETER branch in toIssue, entityType is also turned to null
    // when empty.
    val entityType = parameterValue.d0().ifEmpty { null }
    // The expected value is decoded before any type lookup, so a failing decode ends the call
    // before the cast below is reached.
    val expectedValue = ExpressionProtoConverter.decodeConstant(parameterValue.a0(), homeManager, shouldIncludeSuggestions)
    var expression: Constraint? = null

    // The cast throws ClassCastException when homeManager is any other implementation, so callers
    // must pass a HomeManagerImpl.
    val typeFactory = (homeManager as HomeManagerImpl).homeConfig.types
    // The attribute case decides which raw name is passed to typeFactory.c; the empty-to-null
    // copies above are not used here. Any other case leaves fragmentInfo null and skips the
    // constraint entirely.
    val fragmentInfo = when (parameterValue.g0()) {
        AttributeIdentifierValueCase.STATE_NAME -> typeFactory.c(parameterValue.Z())
        AttributeIdentifierValueCase.EVENT_NAME -> typeFactory.c(parameterValue.Y())
        AttributeIdentifierValueCase.COMMAND_NAME -> typeFactory.c(parameterValue.X())
        else -> null
    }

    if (fragmentInfo != null) {
        val fieldInfo = when (parameterValue.g0()) {
            // All three lookups turn W(), the value also reported as parameterIndex, into a
            // CommandTag. A state is searched on fragmentInfo itself. Events and commands are
            // first found by name in fragmentInfo.factory's maps, and a name not present there
            // gives null.
            AttributeIdentifierValueCase.STATE_NAME -> fragmentInfo.findByTag(CommandTag.of(parameterValue.W()))
            AttributeIdentifierValueCase.EVENT_NAME -> fragmentInfo.factory.events[parameterValue.Y()]?.findFragmentById(CommandTag.of(parameterValue.W()))
            AttributeIdentifierValueCase.COMMAND_NAME -> fragmentInfo.factory.commands[parameterValue.X()]?.findByTag(CommandTag.of(parameterValue.W()))
            else -> null
        }
        if (fieldInfo != null) {
            val constraint = parameterValue.b0()
            // Reached only when both the fragment and the field were found. ConstraintConverter
            // receives both of them together with homeManager.
            expression = ConstraintConverter.toConstraint(constraint, homeManager, fragmentInfo, fieldInfo)
        }
    }


    return UnsupportedParameterDiagnostic(
        node = node,
        severity = severity,
        parameterName = parameterName,
        parameterIndex = index,
        stateName = stateName,
        eventName = eventName,
        commandName = commandName,
        entityId = entityObjectId,
        entityType = entityType,
        expectedValue = expectedValue,
        expression = expression,
    )
}

/**
 * Renders a value type as readable text, recursing for list elements and for map keys and values.
 * For example, a list whose elements are maps from String to Int becomes "List<Map<String, Int>>".
 */
internal fun ValueType.toStringRepresentation(): String =
    when (this.f0()) {
        ValueType.InternalTypesCase.BASE -> {
            when (V()) {
                BaseValueType.BASE_VALUE_TYPE_BYTE_ARRAY -> "ByteArray"
                BaseValueType.BASE_VALUE_TYPE_BOOLEAN -> "Boolean"
                BaseValueType.BASE_VALUE_TYPE_DOUBLE -> "Double"
                BaseValueType.BASE_VALUE_TYPE_STRING -> "String"
                BaseValueType.BASE_VALUE_TYPE_UINT -> "UInt"
                BaseValueType.BASE_VALUE_TYPE_INT -> "Int"
                // Unspecified and unrecognised base types render as "UnknownType". So do the same
                // cases of the special type and the not-set case at the end.
                BaseValueType.BASE_VALUE_TYPE_UNSPECIFIED, BaseValueType.UNRECOGNIZED -> "UnknownType"
            }
        }
        ValueType.InternalTypesCase.SPECIAL -> {
            when (W()) {
                SpecialValueType.SPECIAL_VALUE_TYPE_DEVICE -> "DeviceTypeFactory<*>"
                SpecialValueType.SPECIAL_VALUE_TYPE_UNSPECIFIED, SpecialValueType.UNRECOGNIZED -> "UnknownType"
            }
        }
        ValueType.InternalTypesCase.STRUCT -> {
            val structName = X()
            "Struct<$structName>"
        }
        ValueType.InternalTypesCase.ENUM -> {
            val enumName = Y()
            "Enum<$enumName>"
        }
        ValueType.InternalTypesCase.LIST -> {
            val elementType = Z().V()
            "List<${elementType.toStringRepresentation()}>"
        }
        ValueType.InternalTypesCase.MAP -> {
            val keyType = a0().V()
            val valueType = a0().W()
            "Map<${keyType.toStringRepresentation()}, ${valueType.toStringRepresentation()}>"
        }
        // Entity and wildcard types return b0() and c0() as they are, without the angle-bracket
        // wrapping used for structs and enums.
        ValueType.InternalTypesCase.ENTITY_TYPE -> b0()
        ValueType.InternalTypesCase.WILDCARD_TYPE -> c0()
        ValueType.InternalTypesCase.INTERNALTYPES_NOT_SET -> "UnknownType"
    }
