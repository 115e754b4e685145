/*
 * Creates, updates and deletes automations by sending protobuf commands to a structure or
 * automation entity, then turns the response into an Automation. Each public operation first calls
 * checkAutomationConnectivity and, if that fails, returns a failed automation built by
 * createFailedAutomation instead of sending anything. Otherwise it encodes the command into a
 * TraitElementPayload and sends it through sendCommand, which wraps sendAutomationCommand with
 * request and response timestamp events. Create reads the new automation back from the object
 * cache, while update rebuilds it from the command response. Each operation's latency goes to the
 * metrics recorder of the HomeManagerImpl that homeManager is cast to.
 */
package unnamed

import com.google.protobuf.InvalidProtocolBufferException as zzbbk
import com.google.home.HomeException
import kotlin.time.measureTimedValue
import kotlinx.coroutines.withTimeoutOrNull

class AutomationManager(val homeManager: HomeManager) {

  /**
   * Self-reference handed to every failed automation built by createFailedAutomation, so those
   * objects point back at this manager.
   */
  val automationManager: AutomationManager = this

  @Throws(zzbbk::class)
  suspend fun createAutomation(
    metadata: AutomationCreateRequest,
    structureId: ObjectId,
    requestId: String,
  ): Automation {
    // The cast requires homeManager to be a HomeManagerImpl; any other HomeManager throws
    // ClassCastException here.
    val metrics = (homeManager as HomeManagerImpl).metricsRecorder()
    // The recorded latency covers the connectivity check, the command and the cache lookup.
    val timed = measureTimedValue {
      if (!checkAutomationConnectivity(
          structureId,
          "home.platform.traits.automation.AutomationManagementTrait",
        )
      ) {
        createFailedAutomation(
          "Structure $structureId does not have AutomationManagementTrait online.",
          structureId,
          null,
        )
      } else {
        val builder = CreateAutomationCommand.newBuilder()
        builder.setName(metadata.name)
        builder.setDescription(metadata.description)
        builder.setExecutionRules(AutomationConverter(false).toProto(metadata.executionRules))
        builder.setIsActive(metadata.isActive)
        // The requestId argument fills the device timezone field of the command.
        builder.setDeviceTimezone(requestId)
        // Optional fields are set only when non-null, so unset ones keep the protobuf defaults.
        metadata.source?.let { builder.setSource(it) }
        metadata.clientMetadata?.let {
          builder.putAllClientMetadata(AutomationConverter(false).toMetadataMap(it))
        }
        metadata.lifecycleState?.let { builder.setLifecycleState(it.toInt()) }
        metadata.validDevices?.let { builder.setValidDevices(it) }
        val command = builder.build()
        val commandName =
          "home.platform.traits.automation.AutomationManagementTrait.CreateAutomationCommand"
        val payload =
          TraitElementPayload(
            commandName,
            commandName.toTypeUrl(),
            PayloadCodec.encode(command.toByteArray()),
            null,
            null,
          )
        // Create is addressed to the structure, unlike update and delete, which target the
        // automation's own id.
        val commandResponse =
          sendCommand("AutomationSdk.CreateAutomationCommand") {
            sendAutomationCommand(CommandTarget(structureId), CommandEnvelope(payload))
          }
        // A null response, a null payload or a null payload value all end in a failed automation,
        // not an exception.
        if (commandResponse?.payload()?.value() == null) {
          createFailedAutomation("Failed to create automation.", structureId, null)
        } else {
          // Assumes the response payload is a TraitElementPayload; any other payload type throws
          // ClassCastException.
          val responsePayload = commandResponse.payload() as TraitElementPayload
          val automationEntityPayload =
            CreateAutomationCommandResponse.parseFrom(PayloadCodec.decode(responsePayload.value()))
              .automationEntityTrait
          // The command response only supplies the new id. The full automation is then awaited
          // from the object cache.
          getCreatedAutomation(ObjectId(automationEntityPayload.iqsAutomationId), structureId)
        }
      }
    }
    // Runs only if the timed block returns normally, so a thrown exception records no latency.
    metrics.recordLatency(
      "AutomationSdk.CreateAutomationLatencyMilliseconds",
      timed.duration.inWholeMilliseconds,
    )
    return timed.value
  }

  @Throws(zzbbk::class)
  suspend fun updateAutomation(
    automation: Automation,
    structureId: ObjectId,
  ): Automation {
    val metrics = (homeManager as HomeManagerImpl).metricsRecorder()
    val timed = measureTimedValue {
      if (!checkAutomationConnectivity(
          structureId,
          "home.platform.traits.automation.AutomationManagementTrait",
        )
      ) {
        createFailedAutomation(
          "Structure $structureId does not have AutomationManagementTrait online.",
          structureId,
          null,
        )
      } else {
        // Only AutomationImpl instances are accepted; other Automation implementations throw
        // ClassCastException.
        val updatedAutomation = automation as AutomationImpl
        val automationId = updatedAutomation.objectId
        val converter = AutomationConverter(false)
        val builder = UpdateAutomationCommand.newBuilder()
        builder.setName(updatedAutomation.name)
        builder.setDescription(updatedAutomation.description)
        builder.setExecutionRules(converter.toProto(updatedAutomation.executionRules))
        builder.setIsActive(updatedAutomation.isActive)
        updatedAutomation.clientMetadata?.let {
          builder.putAllClientMetadata(converter.toMetadataMap(it))
        }
        // Unlike create, update sends no source, device timezone or valid devices.
        updatedAutomation.lifecycleState?.let { builder.setLifecycleState(it.toInt()) }
        val command = builder.build()
        val commandName =
          "home.platform.traits.automation.AutomationEntityTrait.UpdateAutomationCommand"
        val payload =
          TraitElementPayload(
            commandName,
            commandName.toTypeUrl(),
            PayloadCodec.encode(command.toByteArray()),
            null,
            null,
          )
        val result =
          sendCommand("AutomationSdk.UpdateAutomationCommand") {
            sendAutomationCommand(CommandTarget(automationId), CommandEnvelope(payload))
          }
        if (result?.payload()?.value() == null) {
          createFailedAutomation("Failed to update automation.", structureId, automation)
        } else {
          // The entity trait is re-serialized and parsed as ClientPayload, so the two messages
          // must share a wire-compatible layout.
          val resultPayload = result.payload() as TraitElementPayload
          val decodedPayload =
            UpdateAutomationCommandResponse.parseFrom(PayloadCodec.decode(resultPayload.value()))
              .automationEntityTrait
          try {
            val id = updatedAutomation.id
            val rawState = ClientPayload.parseFrom(decodedPayload.toByteArray())
            // The extensions are always parsed from an empty message, so the rebuilt automation
            // carries default extension values.
            val rawExtensions =
              AutomationExtension.parseFrom(
                AutomationExtensionMessage.newBuilder().build().toByteArray()
              )
            converter.buildAutomation(
              id,
              automationId,
              rawState,
              rawExtensions,
              homeManager as HomeManagerImpl,
            )
          } catch (e: Exception) {
            // The failed result takes its structure id from the decoded response, not from the
            // structureId argument. Any exception from building the automation is caught here,
            // including parse errors.
            createFailedAutomation(
              "Failed to deserialize automation: $decodedPayload, Exception: ${e.message}.",
              ObjectId(decodedPayload.structureObjectId),
              automation,
            )
          }
        }
      }
    }
    metrics.recordLatency(
      "AutomationSdk.UpdateAutomationLatencyMilliseconds",
      timed.duration.inWholeMilliseconds,
    )
    return timed.value
  }

  suspend fun deleteAutomation(
    automationId: ObjectId,
    structureId: ObjectId,
  ): Any {
    val metrics = (homeManager as HomeManagerImpl).metricsRecorder()
    // Yields the failed automation when the structure is offline, Unit otherwise.
    val timed = measureTimedValue {
      if (!checkAutomationConnectivity(
          structureId,
          "home.platform.traits.automation.AutomationManagementTrait",
        )
      ) {
        createFailedAutomation(
          "Structure $structureId does not have AutomationManagementTrait online.",
          structureId,
          null,
        )
      } else {
        val commandName =
          "home.platform.traits.automation.AutomationEntityTrait.DeleteAutomationCommand"
        val typeUrl = commandName.toTypeUrl()
        val command = DeleteAutomationCommand.newBuilder().build()
        val payload =
          TraitElementPayload(
            commandName,
            typeUrl,
            PayloadCodec.encode(command.toByteArray()),
            null,
            null,
          )
        // The response is discarded, so a null response still counts as success and yields Unit.
        sendCommand("AutomationSdk.DeleteAutomationCommand") {
          sendAutomationCommand(CommandTarget(automationId), CommandEnvelope(payload))
        }
        Unit
      }
    }
    metrics.recordLatency(
      "AutomationSdk.DeleteAutomationLatencyMilliseconds",
      timed.duration.inWholeMilliseconds,
    )
    return timed.value
  }

  suspend fun checkAutomationConnectivity(
    structureId: ObjectId,
    trait: String,
  ): Boolean {
    // When connectivity checking is disabled, every call passes without querying.
    if (CommandConnectivity.mode() == ConnectivityMode.DISABLED) return true
    SdkLogger.logger()
      .atInfo()
      .log(
        "Checking automation commands connectivity for structureId: %s, traitId: %s",
        structureId,
        trait,
      )
    // If the timeout expires, withTimeoutOrNull yields null, and the elvis branch logs a warning
    // and reports offline.
    return withTimeoutOrNull(CommandConnectivity.timeout()) {
      CommandConnectivity.isOnline(homeManager, structureId, trait)
    } ?: run {
      SdkLogger.logger()
        .atWarning()
        .log(
          "Failed to fetch connectivity state for structureId: %s, traitId: %s with timeout: %s",
          structureId,
          trait,
          CommandConnectivity.timeout(),
        )
      false
    }
  }

  private suspend fun getCreatedAutomation(
    automationId: ObjectId,
    structureId: ObjectId,
  ): Automation {
    // Watches the object cache and waits for the first non-null automation that
    // CreatedAutomationFlow matches to automationId. Consecutive duplicate emissions are dropped.
    val objects = (homeManager as HomeManagerImpl).objectCache().objectsFlow(false)
    val automation =
      FlowOperators.firstOrNull(
        FlowOperators.distinctUntilChanged(
          FlowOperators.filterNotNull(CreatedAutomationFlow(objects, this, automationId))
        )
      )
    // The received-timestamp event is recorded only when the cache delivers the automation.
    if (automation != null) {
      (homeManager as HomeManagerImpl)
        .metricsRecorder()
        .recordEvent("AutomationSdk.CreateAutomationObjectReceivedTimestamp")
      return automation
    }
    return createFailedAutomation(
      "Failed to retrieve created automation from cache.",
      structureId,
      null,
    )
  }

  /**
   * Records "<prefix>RequestTimestamp" before the block runs and "<prefix>ResponseTimestamp" after
   * it. If the block throws, only the request event is recorded.
   */
  private suspend fun <T> sendCommand(
    eventPrefix: String,
    block: suspend () -> T,
  ): T {
    (homeManager as HomeManagerImpl).metricsRecorder().recordEvent("${eventPrefix}RequestTimestamp")
    val result = block()
    (homeManager as HomeManagerImpl).metricsRecorder().recordEvent("${eventPrefix}ResponseTimestamp")
    return result
  }

  /**
   * Logs the message as a warning and returns an AutomationImpl for the given structure. Id,
   * validity, running state, name, description, active flag and rules are copied from the passed
   * automation when there is one; otherwise they fall back to false or empty values and null
   * rules.
   */
  fun createFailedAutomation(
    message: String,
    structureId: ObjectId,
    automation: Automation?,
  ): Automation {
    AutomationLogger.logger().atWarning().log(message)
    return AutomationImpl(
      id = automation?.id ?: ObjectId(""),
      neverTriggeredNodes = ObjectId(""),
      previouslyTriggeredNodes = ObjectId(""),
      isValid = automation?.isValid ?: false,
      isRunning = automation?.isRunning ?: false,
      structureId = structureId,
      automationManager = automationManager,
      mutableAutomation =
        MutableAutomation(
          name = automation?.name ?: "",
          description = automation?.description ?: "",
          isActive = automation?.isActive ?: false,
          executionRules = automation?.executionRules,
        ),
    )
  }

  private suspend fun sendAutomationCommand(
    target: CommandTarget,
    envelope: CommandEnvelope,
  ): CommandResponse? {
    try {
      return CommandDispatcher.send(target, envelope)
    } catch (e: HomeException) {
      // Maps the sent command's name to a per-command failure metric, so a failure is counted
      // before the exception propagates. Names not listed fall back to the unknown-command event.
      val failureEvent =
        when (envelope.payload().name()) {
          "home.platform.traits.automation.AutomationSuggestionsTrait.SetSuggestionFeedbackCommand" ->
            "AutomationSdk.SetSuggestionFeedbackCommandFailure"
          "home.platform.traits.automation.AutomationSuggestionsTrait.ListAutomationSuggestionsCommand" ->
            "AutomationSdk.ListAutomationSuggestionsCommandFailure"
          "home.platform.traits.automation.AutomationExecutionTrait.StopAutomationCommand" ->
            "AutomationSdk.StopAutomationCommandFailure"
          "home.platform.traits.automation.AutomationExecutionTrait.ExecuteAutomationCommand" ->
            "AutomationSdk.ExecuteAutomationCommandFailure"
          "home.platform.traits.automation.AutomationSuggestionsTrait.DismissSuggestionCommand" ->
            "AutomationSdk.DismissSuggestionCommandFailure"
          "home.platform.traits.automation.AutomationManagementTrait.ValidateNodesCommand" ->
            "AutomationSdk.ValidateNodesCommandFailure"
          "home.platform.traits.automation.AutomationSuggestionsTrait.ClearSuggestionFeedbackCommand" ->
            "AutomationSdk.ClearSuggestionFeedbackCommandFailure"
          "home.platform.traits.automation.AutomationManagementTrait.CreateAutomationCommand" ->
            "AutomationSdk.CreateAutomationCommandFailure"
          "home.platform.traits.automation.AutomationSuggestionsTrait.ClearSuggestionDismissalCommand" ->
            "AutomationSdk.ClearSuggestionDismissalCommandFailure"
          "home.platform.traits.automation.AutomationEntityTrait.UpdateAutomationCommand" ->
            "AutomationSdk.UpdateAutomationCommandFailure"
          "home.internal.traits.automation.AutomationDiscoveryTrait.DiscoverAutomationCandidates" ->
            "AutomationSdk.DiscoverAutomationCandidatesCommandFailure"
          "home.platform.traits.automation.AutomationEntityTrait.DeleteAutomationCommand" ->
            "AutomationSdk.DeleteAutomationCommandFailure"
          else -> "AutomationSdk.UnknownCommandFailure"
        }
      (homeManager as HomeManagerImpl).metricsRecorder().recordEvent(failureEvent)
      // For this one code, the failure is also logged as severe, and the value from e.c() is
      // thrown instead of the original exception.
      if (e.a().a() == 19) {
        SdkLogger.logger()
          .atSevere()
          .log("Failed to send automation command %s: %s", envelope.payload().name(), e.message)
        throw e.c()
      }
      // Every other HomeException is rethrown unchanged after the failure event.
      throw e
    }
  }

  companion object {
    /**
     * Prepends the fixed type URL host prefix to a fully qualified message name. The result is the
     * type URL field of each outgoing TraitElementPayload.
     */
    fun String.toTypeUrl() = "type.googleapis.com/$this"
  }
}
