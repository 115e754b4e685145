/*
 * Runs Home interaction operations through a GoogleApi connection: sending commands, reading and
 * writing objects, and registering event and trait subscribers. Each read, write or command first
 * tries the CursorWindow path while the shared CursorWindowFlags.enabled flag is on. On a matching
 * failure it clears the flag and repeats the call through the direct path. A command or write
 * result that carries error code 16 triggers one token refresh, either OAuth through the
 * authorization client or a federated JWT through the helper, which is pushed to the service as an
 * UpdateToken command before one retry. Subscriptions are stored under "handleN" keys in four maps
 * and counted in pendingRegistrations, so shutdown can wait for in-flight registrations,
 * unregister every stored listener and then disconnect.
 */
package unnamed

import android.accounts.Account
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.IInterface
import androidx.annotation.RequiresApi
import com.google.android.gms.auth.api.identity.AuthorizationRequest
import com.google.android.gms.auth.api.identity.AuthorizationResult
import com.google.android.gms.common.Feature
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import com.google.android.gms.common.api.UnsupportedApiCallException
import com.google.android.gms.common.api.internal.IStatusCallback
import kotlinx.coroutines.flow.SharedFlow
import unnamed.ListenerHolder
import com.google.android.gms.common.api.internal.ListenerHolders
import com.google.android.gms.common.api.internal.RegistrationMethods
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.common.api.internal.TaskApiCall
import com.google.android.gms.common.api.internal.TaskUtil
import com.google.android.gms.common.data.DataHolder
import com.google.android.gms.internal.home.zzab
import com.google.android.gms.internal.home.zzae
import com.google.android.gms.internal.home.zzaj
import com.google.android.gms.internal.home.zzao
import com.google.android.gms.internal.home.zzar
import com.google.android.gms.internal.home.zzau
import com.google.android.gms.internal.home.zzl
import com.google.android.gms.internal.home.zzn
import com.google.android.gms.internal.home.zzq
import com.google.android.gms.internal.home.zzv
import com.google.android.gms.internal.home.zzy
import unnamed.TaskCompletionSource
import com.google.home.HomeException
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Constructor arguments select the auth behaviour. A non-null options.a0() token needs both
 * account and authorizationClient, and refreshJwtHelper needs a non-empty options.s0(). federated
 * forces the lock flag in every request context to false. updatePermissionsState is called from
 * one place only, with false, when an OAuth refresh returns a blank token.
 */
@RequiresApi(Build.VERSION_CODES.O_MR1)
class InteractionClient(
  context: Context,
  options: zzl,
  api: Api<zzl>,
  private val homeConfig: HomeConfig,
  private val authorizationClient: AuthClient?,
  private val account: Account?,
  private val updatePermissionsState: (Boolean) -> Unit,
  private val federated: Boolean,
  onConnectionEventBus: SharedFlow,
  private val bootstrapFilter: BootstrapFilter?,
  private val telemetry: EventLogger?,
  private val refreshJwtHelper: (suspend () -> String)?,
) : GoogleApi<zzl>(
  context,
  api,
  options,
  GoogleApi.Settings.DEFAULT_SETTINGS,
),
  InteractionApi,
  ClientHolder {

  /**
   * These checks run at construction and fail with IllegalArgumentException from require. For
   * example, a token in options.a0() with a null account throws before any field below is set.
   */
  init {
    require(options.a0() == null || account != null) {
      "If 'options.oauthToken' is provided, an 'account' must also be associated with it."
    }
    require(options.a0() == null || authorizationClient != null) {
      "If 'options.oauthToken' is provided, an 'authorizationClient' must also be provided."
    }
    require(refreshJwtHelper == null || !options.s0().isNullOrEmpty()) {
      "If 'refreshJwtHelper' is provided, 'options.providedFederatedJwt' must also be provided."
    }
  }

  /**
   * Fixed at construction. When true, refreshUserToken takes the JWT helper branch. When false, it
   * takes the OAuth branch.
   */
  private val hasFederatedJwt = !options.s0().isNullOrEmpty()
  /**
   * Keeps whatever follows '@' in toString(), so log lines from different client instances can be
   * told apart.
   */
  private val logTag = "HomeInteractionClient@${this.toString().substringAfter("@")}"
  /**
   * Listener holders built in doRegisterEventListener deliver their callbacks on this executor,
   * which is tied to homeConfig.scope.
   */
  private val executor: Executor = ScopedExecutor(homeConfig.scope)
  /**
   * Set once, by the first shutdown call. checkNotShutdown reads it and throws, and the public
   * unregister methods read it and return false.
   */
  private val isShutdown = AtomicBoolean(false)

  /**
   * Queried on every request-context build for the isLocked field, except when the client is
   * federated.
   */
  private val keyguardManager =
    context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

  // Count of subscriber registrations that have not completed yet; shutdown waits for it to reach 0.
  private val pendingRegistrations = MutableStateFlow(0)

  /**
   * All four maps are keyed by handle strings such as "handle0" and filled by
   * doRegisterEventListener. The two cursor maps hold CursorWindow registrations, and the other
   * two hold direct ones. The unregister helpers check the cursor map first to pick the method
   * key, and shutdown walks all four.
   */
  private val cursorListeners = ConcurrentHashMap<String, ListenerHolder<*>>()
  private val eventListeners = ConcurrentHashMap<String, ListenerHolder<*>>()
  private val traitListeners = ConcurrentHashMap<String, ListenerHolder<*>>()
  private val traitCursorListeners = ConcurrentHashMap<String, ListenerHolder<*>>()

  /**
   * Guards every read and write of oauthToken, so a refresh that replaces the token is not
   * interleaved with a caller taking its snapshot.
   */
  private val tokenMutex = Mutex()
  /**
   * Starts at 0, so the first registration gets "handle0" and the third gets "handle2". Handles
   * are therefore unique per client instance.
   */
  private var handleCounter = AtomicLong()

  /**
   * Starts as the construction token. It is replaced only after a refresh produced a different
   * value, and it is compared against new tokens to detect that nothing changed.
   */
  private var oauthToken = options.a0()

  override fun homeConfig(): HomeConfig {
    return homeConfig
  }

  /**
   * Advertises HOME_INTERACTION_CLIENT as the single API feature of this client.
   */
  override fun getApiFeatures(): Array<Feature> {
    return arrayOf(HomeFeatures.HOME_INTERACTION_CLIENT)
  }

  /** Disables the CursorWindow APIs so that the fallback APIs are used. */
  private fun disableCursorWindowApi() {
    // Nothing in this class sets the flag back to true. Once cleared, invokeWithRetry, sendRequest
    // and sendTraitRequest go straight to their direct paths.
    LOGGER.info().log("Disabling APIs using CursorWindow, using fallback API.")
    CursorWindowFlags.enabled.set(false)
  }

  /**
   * Asks for the single selected-devices scope for the given account. await() suspends on the Task
   * and throws its exception if authorization fails, which refreshOAuthToken does not catch unless
   * it is a HomeException.
   */
  private suspend fun requestAuthorization(
    authorizationClient: AuthClient,
    account: Account,
  ): AuthorizationResult {
    val request =
      AuthorizationRequest.builder()
        .setRequestedScopes(
          listOf(Scope("https://www.googleapis.com/auth/home.platform.selected.devices"))
        )
        .setAccount(account)
        .build()
    return authorizationClient.authorize(request).await()
  }

  /**
   * Builds a one-command request that carries the new token to the object with deviceId.
   */
  private fun buildUpdateTokenCommand(deviceId: String, newToken: String): CommandRequest {
    val payload = UpdateTokenProto.newBuilder().setToken(newToken).build()
    // The UpdateTokenProto bytes are base64-encoded with the standard java.util encoder, because
    // EncodedPayload carries the payload as a string next to its type name and type URL.
    val encodedPayload = Base64.getEncoder().encodeToString(payload.toByteArray())
    val updateToken =
      EncodedPayload(
        "home.internal.traits.OAuthSessionTrait.UpdateToken",
        "type.googleapis.com/home.internal.traits.OAuthSessionTrait.UpdateToken",
        encodedPayload,
        null,
        null,
      )
    // The request holds exactly this one command. sendCommands treats a non-empty response list as
    // acceptance.
    return commandRequest { commands += ObjectCommand(deviceId, updateToken, false).toProto() }
  }

  /** Completes [taskCompletionSource] from the response held in [holder]. */
  internal fun <T> completeFromDataHolder(
    holder: DataHolder,
    taskCompletionSource: TaskCompletionSource<T>,
    convert: (InteractionResponse) -> T,
  ) {
    // The response is decoded from the DataHolder under the given tag. convert is then applied to
    // it whether or not it carries an error.
    val response = holder.toInteractionResponse("InteractionClientResponse")
    val status =
      if (response.hasError()) {
        // Maps the response error code onto the status code space of the SDK.
        val mappedCode =
          when (response.error.code) {
            0 -> 2
            1 -> 3
            2 -> 4
            3 -> 5
            4 -> 6
            5 -> 7
            6 -> 8
            7 -> 9
            8 -> 10
            9 -> 11
            10 -> 12
            11 -> 13
            12 -> 14
            13 -> 15
            14 -> 16
            15 -> 17
            16 -> 18
            else -> 0
          }
        // Traced values: error code 1 maps to 3 and gives status 49001. Code 16 maps to 18 and
        // gives 49016. Any code outside 0 to 16 maps to 0 and gives 48998. Code 0 maps to 2 and
        // gives status 0, which the Status class treats as success.
        Status(if (mappedCode != 2) mappedCode + 48998 else 0, response.error.message)
      } else {
        Status.RESULT_SUCCESS
      }
    // A successful status sets the converted response as the task result. Any other status fails
    // the task with an ApiException built from that status.
    TaskUtil.setResultOrApiException(status, convert(response), taskCompletionSource)
  }

  /**
   * Used only when executeCommands sees a DiscoverAutomationCandidates command. It waits for the
   * bootstrap token unless the batch holds a bootstrap command, then lets invokeWithRetry choose
   * between the CursorWindow path and the large direct path.
   */
  private suspend fun sendCommandsLarge(commandRequest: CommandRequest): ResponseList? {
    LOGGER.info().log("[%s] sendCommandsLarge started", logTag)
    waitForToken(
      caller = "sendCommandsLarge",
      commands = commandRequest,
    )
    LOGGER.info().log("[%s] Attempting to send commands large", logTag)
    // The first call pair is the CursorWindow attempt. The second pair is what invokeWithRetry
    // falls back to, or uses at once when the flag is already off.
    return invokeWithRetry(
      31747,
      listOf(HomeFeatures.HOME_CURSOR_WINDOW_FOR_INTERACTION_CLIENT),
      RemoteCall { clientImpl: InteractionClientImpl,
                   taskCompletionSource: TaskCompletionSource<ResponseList?> ->
        val resultCallback = LargeCommandsResultCallback(this, taskCompletionSource)
        // Built inside the RemoteCall, so each attempt gets a fresh request id, lock state and
        // timestamp.
        val interactionRequest = interactionRequest {
          commands = commandRequest
          context = buildCommandContext()
        }
        // The status callback and the result callback share taskCompletionSource. Whichever
        // reports first settles the task.
        val statusCallback = LargeCommandsStatusCallback(taskCompletionSource)
        val builder = InteractionParamsBuilder()
        builder.setStatusCallback(statusCallback)
        builder.setResultCallback(resultCallback)
        builder.setRequest(interactionRequest)
        val params: zzn = builder.build()
        clientImpl.service.sendCommands(params)
      },
      31738,
      listOf(HomeFeatures.HOME_SEND_COMMANDS_LARGE),
      RemoteCall { clientImpl: InteractionClientImpl,
                   taskCompletionSource: TaskCompletionSource<ResponseList?> ->
        val callback = LargeCommandsDirectCallback(taskCompletionSource)
        // The direct path sends the bare CommandRequest with a separate request context instead of
        // wrapping both in an interaction request.
        val builder = LargeCommandsParamsBuilder()
        builder.setCallback(callback)
        builder.setRequest(commandRequest)
        builder.setContext(createRequestContext())
        val params: zzab = builder.build()
        clientImpl.service.sendCommandsLargeDirect(params)
      },
    )
  }

  /**
   * Sends a batch, retries the whole batch once if any object failed with code 16 and a token
   * refresh succeeded, and then either throws all remaining per-object errors or returns one
   * ObjectIdentity per response.
   */
  private suspend fun executeCommandsWithRetry(
    commands: List<ObjectCommand>,
    send: suspend (CommandRequest) -> ResponseList?,
  ): List<ObjectIdentity> {
    // The token is snapshotted before sending, so refreshUserToken can tell whether it obtained a
    // different token.
    val token = tokenMutex.withLock { oauthToken }
    val request = commandRequest { this.commands += commands.map { it.toProto() } }
    // A null response ends the call with an empty list rather than an error.
    var response = send(request) ?: return emptyList()
    var errors =
      response.responsesList
        .filter { it.hasError() }
        .associate { it.objectId to it.error.toHomeError() }
    // For example, with three commands where one fails with code 16, a successful refresh resends
    // all three. If the refresh returns false, the code-16 error is thrown below.
    if (errors.values.any { it.code == 16 } && refreshUserToken(token)) {
      LOGGER.info().log("[%s] Retrying the command after refreshing token.", logTag)
      // Only one retry happens. The errors from this second response replace the first map
      // entirely.
      response = send(request) ?: return emptyList()
      errors =
        response.responsesList
          .filter { it.hasError() }
          .associate { it.objectId to it.error.toHomeError() }
    }
    if (errors.isNotEmpty()) {
      // Errors are keyed by objectId through associate. If two responses share an objectId, only
      // the last error is kept.
      throw HomeException.c(errors)
    }
    return response.responsesList.map {
      ObjectIdentity(it.objectId, EncodedPayload.fromProto(it.payload))
    }
  }

  /**
   * Returns true only when a new token reached LocalIAM. The OAuth branch needs a non-blank
   * construction token and an authorization client. The federated branch needs refreshJwtHelper.
   */
  private suspend fun refreshUserToken(token: String?): Boolean {
    LOGGER.info().log("[%s] refreshUserToken", logTag)
    if (!hasFederatedJwt) {
      // apiOptions are the options passed to the GoogleApi superclass. This checks the
      // construction token, not the oauthToken field.
      if (!apiOptions.a0().isNullOrBlank()) {
        val authorizationClient = authorizationClient
        if (authorizationClient != null) {
          LOGGER.info()
            .log("[%s] Operation failed due to authentication error, refreshing OAuth token.", logTag)
          // Every result other than REFRESHED counts as failure, so the caller does not retry.
          if (refreshOAuthToken(authorizationClient, token) == OAuthRefreshResult.REFRESHED) {
            LOGGER.info().log("[%s] OAuth token refreshed successfully.", logTag)
            return true
          }
          return false
        }
      }
      return false
    }
    val refreshJwtHelper = refreshJwtHelper ?: return false
    LOGGER.info().log("[%s] Refreshing JWT for FederatedUser.", logTag)
    // The helper may suspend. Any exception it throws is not caught here and reaches the command
    // or write caller.
    val refreshedJwt = refreshJwtHelper()
    // An empty JWT, or one equal to the caller's snapshot, means there is nothing new to send.
    if (refreshedJwt.isEmpty() || refreshedJwt == token) {
      return false
    }
    if (!sendRefreshedJwt(refreshedJwt)) {
      LOGGER.warning().log("[%s] Failed to send the refreshed JWT to LocalIAM.", logTag)
      return false
    }
    // The field changes only after LocalIAM accepted the JWT, so a failed send leaves the old
    // token in place.
    tokenMutex.withLock { this.oauthToken = refreshedJwt }
    LOGGER.info().log("[%s] JWT refreshed successfully and updated in LocalIAM.", logTag)
    return true
  }

  // Fetches a new OAuth token for the account and sends it to LocalIAM.
  private suspend fun refreshOAuthToken(
    authorizationClient: AuthClient,
    oauthToken: String?,
  ): OAuthRefreshResult {
    // Flow: find an object supporting OAuthSessionTrait, authorize again for the account, make
    // sure the token actually changed, store it, and push it to that object. Every failure short
    // of an exception returns UNKNOWN.
    return try {
      val sessionRequest = objectsRequest {
        query = objectQuery {
          filters += queryFilter {
            type = FilterType.TRAIT_SUPPORTED
            traitId = "home.internal.traits.OAuthSessionTrait"
          }
        }
      }
      // Goes through invokeWithRetry itself, so this lookup can also clear the CursorWindow flag.
      val response = sendOAuthSessionCommand(sessionRequest)
      if (response == null || response.objectsList.isEmpty() || account == null) {
        LOGGER.severe()
          .log("[%s] Unable to refresh the OAuth token due to incomplete Information.", logTag)
        return OAuthRefreshResult.UNKNOWN
      }

      // When several objects match, the first one receives the token.
      val deviceId = response.objectsList.first().objectId

      LOGGER.info().log("[%s] Attempting to fetch a refreshed OAuth token.", logTag)
      var authResult = requestAuthorization(authorizationClient, account)
      // An access token equal to the stale one means authorization returned a cached value. It is
      // cleared, and authorization runs one more time.
      if (oauthToken != null && oauthToken == authResult.accessToken) {
        LOGGER.info()
          .log("[%s] Refresh OAuth token unchanged, clearing cache and re-fetching", logTag)
        authorizationClient.clearToken(oauthToken)
        authResult = requestAuthorization(authorizationClient, account)
      }
      val newOAuthToken = authResult.accessToken

      if (newOAuthToken.isNullOrBlank()) {
        LOGGER.severe()
          .log(
            "[%s] Unable to fetch a refreshed OAuth token. This can possibly indicate revocation of OAuth consent. Permissions are no longer valid for this account.",
            logTag,
          )
        // A blank token after refresh is reported to the holder of updatePermissionsState as lost
        // permissions.
        updatePermissionsState(false)
        return OAuthRefreshResult.UNKNOWN
      }
      LOGGER.info().log("[%s] Fetched OAuth token successfully.", logTag)

      if (newOAuthToken == oauthToken) {
        LOGGER.info()
          .log("[%s] OAuth token is the same as the one stored in InteractionClient.", logTag)
        return OAuthRefreshResult.UNKNOWN
      }
      // The field is updated before LocalIAM is told. If the send below fails, the field still
      // holds the new token while the result is UNKNOWN.
      tokenMutex.withLock { this.oauthToken = newOAuthToken }

      LOGGER.info().log("[%s] Updating the OAuth token in LocalIAM.", logTag)
      val updateTokenCommand = buildUpdateTokenCommand(deviceId = deviceId, newToken = newOAuthToken)
      // Uses the small sendCommands path. Since the batch is not a bootstrap command, it may wait
      // for the bootstrap token first.
      val responseList = sendCommands(commandRequest = updateTokenCommand)

      if (responseList != null && responseList.responsesList.isNotEmpty()) {
        LOGGER.info().log("[%s] OAuth token successfully updated in LocalIAM.", logTag)
        return OAuthRefreshResult.REFRESHED
      }
      LOGGER.warning()
        .log("[%s] Command to send the updated OAuth token to LocalIAM was not successful.", logTag)
      OAuthRefreshResult.UNKNOWN
    } catch (ex: HomeException) {
      LOGGER.severe()
        .withCause(ex)
        .log("[%s] Unknown error while refreshing the OAuth token in SendCommands flow.", logTag)
      OAuthRefreshResult.UNKNOWN
    }
  }

  /**
   * Delivers a refreshed JWT to the first object supporting OAuthSessionTrait. Success means a
   * non-null response with at least one entry, and per-entry errors are not inspected.
   */
  private suspend fun sendRefreshedJwt(refreshedJwt: String): Boolean {
    val sessionRequest = objectsRequest {
      query = objectQuery {
        filters += queryFilter {
          type = FilterType.TRAIT_SUPPORTED
          traitId = "home.internal.traits.OAuthSessionTrait"
        }
      }
    }
    val response = sendOAuthSessionCommand(sessionRequest)
    if (response == null || response.objectsList.isEmpty()) {
      LOGGER.severe()
        .log("[%s] Unable to send the refreshed token due to incomplete Information.", logTag)
      return false
    }
    val id = response.objectsList.first().objectId
    val updateTokenCommand = buildUpdateTokenCommand(id, refreshedJwt)
    val responseList = sendCommands(updateTokenCommand)
    if (responseList != null && responseList.responsesList.isNotEmpty()) {
      LOGGER.info().log("[%s] Token successfully updated in LocalIAM.", logTag)
      return true
    }
    LOGGER.warning()
      .log("[%s] Command to send the updated token to LocalIAM was not successful.", logTag)
    return false
  }

  /**
   * Context for the direct paths. Each call makes a new random request id. A federated client
   * always reports the device as unlocked, and otherwise the live keyguard state is read.
   */
  fun createRequestContext(): zzaj {
    val builder = RequestContextBuilder()
    builder.setRequestId(UUID.randomUUID().toString())
    builder.setIsLocked(if (federated) false else keyguardManager.isDeviceLocked)
    builder.setTimestamp(TimeUtils.now())
    return builder.build()
  }

  /**
   * Context for the CursorWindow paths. It uses the same rules as createRequestContext and
   * additionally marks the locality as direct.
   */
  fun buildCommandContext(): CommandContext {
    return commandContext {
      requestId = UUID.randomUUID().toString()
      isLocked = if (federated) false else keyguardManager.isDeviceLocked
      timestamp = TimeUtils.now()
      locality = LocalityType.LOCALITY_TYPE_DIRECT
    }
  }

  /** Registers an event subscriber using the CursorWindow API. */
  private suspend fun registerEventSubscriberWithCursor(
    eventSubscriber: EventSender,
    subscriptionRequest: SubscriptionRequest,
  ): ListenerId =
    doRegisterEventListener(
      methodKey = 31744,
      features = arrayOf(HomeFeatures.HOME_CURSOR_WINDOW_FOR_INTERACTION_CLIENT),
      request = subscriptionRequest,
      registrationType = "eventSubscriber",
      listener = eventSubscriber,
      listeners = cursorListeners,
      createCallback = ::CursorEventCallback,
      register = { clientImpl, completionCallback, statusCallback ->
        val requestContext = buildCommandContext()
        val interactionRequest = interactionRequest {
          // The same subscriptionRequest object is captured by both lambdas, so unregistering
          // resends the original query with a fresh context.
          eventSubscription = subscriptionRequest
          context = requestContext
        }
        val subscriberStatusCallback = EventSubscriberStatusCallback(statusCallback)
        val builder = InteractionParamsBuilder()
        builder.setResultCallback(completionCallback as CursorEventCallback)
        builder.setStatusCallback(subscriberStatusCallback)
        builder.setRequest(interactionRequest)
        val params: zzn = builder.build()
        LOGGER.debug()
          .log(
            "[%s] RegisterEventSubscriber with context: requestId = %s, isLocked = %b, request = %s",
            logTag,
            requestContext?.requestId,
            requestContext?.isLocked,
            subscriptionRequest,
          )
        clientImpl.service.registerEventSubscriber(params)
      },
      unregister = { clientImpl, completionCallback, statusCallback ->
        val requestContext = buildCommandContext()
        val interactionRequest = interactionRequest {
          eventSubscription = subscriptionRequest
          context = requestContext
        }
        val builder = InteractionParamsBuilder()
        builder.setResultCallback(completionCallback as CursorEventCallback)
        builder.setStatusCallback(statusCallback)
        builder.setRequest(interactionRequest)
        val params: zzn = builder.build()
        LOGGER.debug()
          .log(
            "[%s] UnregisterEventSubscriber with context: requestId = %s, isLocked = %b, request = %s",
            logTag,
            requestContext?.requestId,
            requestContext?.isLocked,
            subscriptionRequest,
          )
        clientImpl.service.unregisterEventSubscriber(params)
      },
    )

  /** Registers an event subscriber without the CursorWindow API. */
  private suspend fun registerEventSubscriber(
    eventSubscriber: EventSender,
    subscriptionRequest: SubscriptionRequest,
  ): ListenerId =
    doRegisterEventListener(
      methodKey = 31718,
      features = arrayOf(),
      request = subscriptionRequest,
      registrationType = "eventSubscriber",
      listener = eventSubscriber,
      listeners = eventListeners,
      createCallback = ::EventCallback,
      register = { clientImpl, subscriberCallback, resultCallback ->
        val callback = EventSubscriberResultCallback(resultCallback)
        val builder = RegisterEventParamsBuilder()
        builder.setCallback(callback)
        builder.setSubscriber(subscriberCallback as EventCallback)
        builder.setRequest(subscriptionRequest)
        builder.setContext(createRequestContext())
        val params: zzv = builder.build()
        clientImpl.service.registerEventSubscriberDirect(params)
      },
      unregister = { clientImpl, subscriberCallback, statusCallback ->
        val builder = UnregisterEventParamsBuilder()
        builder.setCallback(statusCallback)
        builder.setSubscriber(subscriberCallback as EventCallback)
        builder.setRequest(subscriptionRequest)
        builder.setContext(createRequestContext())
        val params: zzao = builder.build()
        clientImpl.service.unregisterEventSubscriberDirect(params)
      },
    )

  /**
   * May return null, in which case waitForToken never waits.
   */
  fun getBootstrapFilter() = bootstrapFilter

  /**
   * Shuts down this interaction client, unregisters all listeners, and waits for the disconnect
   * call to fully disconnect from the interaction service.
   */
  suspend fun shutdown() {
    LOGGER.info().log("[%s] Shutdown initiated", logTag)
    // getAndSet makes only the first caller run the sequence. A second caller returns at once,
    // even while the first is still unregistering.
    if (isShutdown.getAndSet(true)) {
      LOGGER.info().log("[%s] Shutdown already in progress or completed", logTag)
      return
    }

    // Wait for all pending registrations to complete before shutting down the client.
    val pending = pendingRegistrations.value
    // The count is read once. first { it == 0 } then suspends until it drains, and new
    // registrations fail in checkNotShutdown because isShutdown is already set.
    if (pending > 0) {
      LOGGER.info()
        .log(
          "[%s] Shutdown waiting for %d subscriber registration%s to complete",
          logTag,
          pending,
          if (pending > 1) "s" else "",
        )
      pendingRegistrations.first { it == 0 }
    }
    // Unregister all the listeners.
    for (id in traitListeners.keys) {
      // The ById helpers are called directly, because the public unregister methods now return
      // false once isShutdown is set.
      unregisterTraitListenerById(ListenerId(id))
    }
    for (id in traitCursorListeners.keys) {
      // Cursor trait handles go through the same helper, which picks the cursor method key when
      // the id is in traitCursorListeners.
      unregisterTraitListenerById(ListenerId(id))
    }
    for (id in eventListeners.keys) {
      unregisterEventListenerById(ListenerId(id))
    }
    for (id in cursorListeners.keys) {
      unregisterEventListenerById(ListenerId(id))
    }
    LOGGER.info().log("[%s] Disconnecting from InteractionService", logTag)
    try {
      // The listener only logs the outcome. await() rethrows a failed disconnect, which the catch
      // below handles.
      disconnectService()
        .addOnCompleteListener { task ->
          if (task.isSuccessful) {
            LOGGER.info().log("[%s] Disconnected from InteractionService", logTag)
          } else {
            LOGGER.severe()
              .withCause(task.exception)
              .log("[%s] Failed to disconnect from InteractionService", logTag)
          }
        }
        .await()
    } catch (e: Exception) {
      // ensureActive rethrows if this coroutine was cancelled. Any other disconnect failure is
      // swallowed, and shutdown still completes.
      coroutineContext.ensureActive()
    }
    LOGGER.info().log("[%s] Shutdown complete", logTag)
  }

  /**
   * After shutdown this returns false without contacting the service.
   */
  override suspend fun unregisterTraitListener(id: ListenerId): Boolean {
    if (isShutdown.get()) {
      return false
    }
    return unregisterTraitListenerById(id)
  }

  /**
   * Registers an event subscriber for the objects selected by [selector] and [elementIds], using
   * the CursorWindow API while it is enabled.
   *
   * @return the id that can be used to unregister this listener.
   */
  override suspend fun sendRequest(
    eventSubscriber: EventSender,
    selector: ObjectSelector,
    elementIds: List<ElementId>,
  ): ListenerId {
    // One request serves both attempts, so the fallback registration subscribes to the same query
    // and elements.
    val subscriptionRequest = subscriptionRequest {
      this.query = selector.toProto()
      this.elementIds = elementIds.toProto()
    }

    if (!CursorWindowFlags.enabled.get()) {
      return registerEventSubscriber(
        eventSubscriber = eventSubscriber,
        subscriptionRequest = subscriptionRequest,
      )
    }
    return try {
      registerEventSubscriberWithCursor(
        eventSubscriber = eventSubscriber,
        subscriptionRequest = subscriptionRequest,
      )
    } catch (e: HomeException) {
      // Only code 22 from e.a() triggers the fallback. Other HomeExceptions reach the caller
      // unchanged.
      if (e.a().code != 22) {
        throw e
      }
      // Clearing the flag here also sends later reads, writes and commands straight to their
      // direct paths.
      disableCursorWindowApi()
      // retry without CursorWindow
      registerEventSubscriber(
        eventSubscriber = eventSubscriber,
        subscriptionRequest = subscriptionRequest,
      )
    }
  }

  /**
   * Writes objects with the same single refresh-and-retry on code 16 as commands. A null response
   * returns without error, and remaining errors are thrown as one HomeException.w.
   */
  override suspend fun writeObjects(request: List<ObjectData>) {
    // A null command request never matches the bootstrap filter, so a write always waits for the
    // token when a filter exists.
    waitForToken(caller = "writeObjects", commands = null)
    // Snapshot taken before sending, so the refresh can detect an unchanged token.
    val token = tokenMutex.withLock { oauthToken }
    val objectDataRequest = objectDataList { objectData += request.map { it.toProto() } }
    var response = sendWriteObjects(objectDataRequest) ?: return
    var errors = response.toErrorMap()
    if (errors.values.any { it.code == 16 } && refreshUserToken(token)) {
      LOGGER.info().log("[%s] Retrying the write after refreshing token.", logTag)
      response = sendWriteObjects(objectDataRequest) ?: return
      errors = response.toErrorMap()
    }
    if (errors.isNotEmpty()) {
      throw HomeException.w(errors)
    }
  }

  /**
   * operationId is the method key of the attempted call. It is copied into the HomeErrorDetail of
   * the thrown exception.
   */
  private suspend fun checkNotShutdown(operationId: Int) {
    if (isShutdown.get()) {
      throw HomeException.k(
        "This InteractionClient has been shutdown and cannot be used.",
        null,
        HomeErrorDetail(operationId, "Calling methods on a shutdown InteractionClient."),
      )
    }
  }

  /**
   * Registers a trait subscriber for the objects selected by [selector] and [elementIds], using the
   * CursorWindow API while it is enabled.
   *
   * @return the listener id assigned to the subscription.
   */
  override suspend fun sendTraitRequest(
    traitSubscriber: TraitSubscriber,
    selector: ObjectSelector,
    elementIds: List<ElementId>,
  ): ListenerId {
    // Built once and shared by the cursor attempt and the cursorless fallback.
    val traitRequest = traitRequest {
      this.query = selector.toProto()
      this.elementIds = elementIds.toProto()
    }

    if (!CursorWindowFlags.enabled.get()) {
      return registerTraitSubscriberCursorless(
        traitSubscriber = traitSubscriber,
        traitRequest = traitRequest,
      )
    }
    return try {
      registerTraitSubscriberWithCursor(
        traitSubscriber = traitSubscriber,
        traitRequest = traitRequest,
      )
    } catch (e: HomeException) {
      // Every cursor failure is logged before the code check, including ones that are rethrown.
      LOGGER.warning()
        .log(
          "Failed to register trait subscriber with cursor window. Exception: %s",
          e.message)
      // As in sendRequest, only code 22 from e.a() leads to disabling the cursor API and retrying
      // without it.
      if (e.a().code != 22) {
        throw e
      }
      disableCursorWindowApi()
      // retry without CursorWindow
      registerTraitSubscriberCursorless(
        traitSubscriber = traitSubscriber,
        traitRequest = traitRequest,
      )
    }
  }

  /**
   * Runs one remote call as a read. HOME_INTERACTION is always required, followed by any extra
   * features. Missing features are not auto-resolved, so a service lacking the CursorWindow
   * feature fails the call and gives invokeWithRetry its UnsupportedApiCallException.
   */
  private suspend fun <T> readWithFeatures(
    methodKey: Int,
    features: List<Feature>,
    call: RemoteCall<InteractionClientImpl, TaskCompletionSource<T>>,
  ): T {
    // The shutdown check comes first, so no remote work starts on a shut-down client.
    checkNotShutdown(methodKey)
    val allFeatures = buildList {
      add(HomeFeatures.HOME_INTERACTION)
      addAll(features)
    }
    val task =
      doRead(
        TaskApiCall.builder<InteractionClientImpl, T>()
          .setFeatures(*allFeatures.toTypedArray())
          .setAutoResolveMissingFeatures(false)
          .setMethodKey(methodKey)
          .run(call)
          .build(),
      )
    return task.awaitResult()
  }

  /**
   * After shutdown this returns false without contacting the service.
   */
  override suspend fun unregisterEventListener(id: ListenerId): Boolean {
    if (isShutdown.get()) {
      return false
    }
    return unregisterEventListenerById(id)
  }

  /**
   * Tries the CursorWindow call and falls back to the direct call. The fallback happens on
   * UnsupportedApiCallException, or on a HomeException with a matching entry in e.b(). Either way
   * the shared flag is cleared first, so the direct call runs at most once per invocation.
   */
  private suspend fun <T> invokeWithRetry(
    smallRequestId: Int,
    smallRequestFeatures: List<Feature>,
    smallRequestAsyncCall: RemoteCall<InteractionClientImpl, TaskCompletionSource<T>>,
    directRequestId: Int,
    directRequestFeatures: List<Feature>,
    directRequestAsyncCall: RemoteCall<InteractionClientImpl, TaskCompletionSource<T>>,
  ): T {
    if (!CursorWindowFlags.enabled.get()) {
      // With the flag already off, the CursorWindow call is never attempted.
      return readWithFeatures(directRequestId, directRequestFeatures, directRequestAsyncCall)
    }
    return try {
      readWithFeatures(smallRequestId, smallRequestFeatures, smallRequestAsyncCall)
    } catch (e: UnsupportedApiCallException) {
      disableCursorWindowApi()
      readWithFeatures(directRequestId, directRequestFeatures, directRequestAsyncCall)
    } catch (e: HomeException) {
      // A 49032 sub-error means the CursorWindow call failed: disable CursorWindow globally and
      // retry with the direct API.
      if (!e.b().any { it.value.code == 49032 }) {
        // HomeExceptions without that entry are not retried.
        throw e
      }
      disableCursorWindowApi()
      readWithFeatures(directRequestId, directRequestFeatures, directRequestAsyncCall)
    }
  }

  /**
   * If any command in the batch has the DiscoverAutomationCandidates payload, the whole batch goes
   * through sendCommandsLarge. Otherwise it goes through sendCommands.
   */
  override suspend fun executeCommands(commands: List<ObjectCommand>): List<ObjectIdentity> {
    if (
      commands.any {
        it.payload.typeName ==
          "home.internal.traits.automation.AutomationDiscoveryTrait.DiscoverAutomationCandidates"
      }
    ) {
      return executeCommandsWithRetry(commands) { sendCommandsLarge(it) }
    }
    return executeCommandsWithRetry(commands, ::sendCommands)
  }

  /**
   * Fetches objects matching the given query. Both token refresh paths use it to find the
   * OAuthSessionTrait target.
   */
  private suspend fun sendOAuthSessionCommand(request: ObjectsRequest): ObjectsResponse? {
    return invokeWithRetry(
      31740,
      listOf(HomeFeatures.HOME_CURSOR_WINDOW_FOR_INTERACTION_CLIENT),
      RemoteCall { clientImpl: InteractionClientImpl,
                   taskCompletionSource: TaskCompletionSource<ObjectsResponse?> ->
        val resultCallback = FetchObjectsResultCallback(this, taskCompletionSource)
        val interactionRequest = interactionRequest {
          fetchRequest = request
          context = buildCommandContext()
        }
        val statusCallback = FetchObjectsStatusCallback(taskCompletionSource)
        val builder = InteractionParamsBuilder()
        builder.setStatusCallback(statusCallback)
        builder.setResultCallback(resultCallback)
        builder.setRequest(interactionRequest)
        val params: zzn = builder.build()
        clientImpl.service.fetchObjects(params)
      },
      31714,
      emptyList(),
      RemoteCall { clientImpl: InteractionClientImpl,
                   taskCompletionSource: TaskCompletionSource<ObjectsResponse?> ->
        val callback = FetchObjectsDirectCallback(taskCompletionSource)
        val builder = FetchObjectsParamsBuilder()
        builder.setCallback(callback)
        builder.setRequest(request)
        builder.setContext(createRequestContext())
        val params: zzq = builder.build()
        clientImpl.service.fetchObjectsDirect(params)
      },
    )
  }

  /**
   * Pushes a caller-supplied token to deviceId and reports the outcome as a Result instead of
   * throwing. It does not change the stored oauthToken.
   */
  override suspend fun updateOAuthToken(
    deviceId: String,
    newOAuthToken: String,
  ): Result<Boolean> {
    LOGGER.info().log("[%s] Attempting to update OAuth token.", logTag)
    val updateTokenCommand = buildUpdateTokenCommand(deviceId = deviceId, newToken = newOAuthToken)
    // A null response becomes a failure whose HomeErrorDetail is the same as in the error case
    // below.
    val responseList =
      sendCommands(commandRequest = updateTokenCommand)
        ?: return Result.failure(
          HomeException.l(
            "Failed to update OAuth token.",
            null,
            HomeErrorDetail(4, "Failed to update OAuth token."),
          )
        )
    // Per-object errors are collected, and any non-empty set is attached to the failure after the
    // detail.
    val errors =
      responseList.responsesList
        .mapNotNull { if (it.hasError()) it.error.toHomeError() else null }
        .toTypedArray()
    if (errors.isEmpty()) {
      LOGGER.info().log("[%s] OAuth token updated successfully.", logTag)
      return Result.success(true)
    }
    return Result.failure(
      HomeException.l(
        "Failed to update OAuth token.",
        null,
        HomeErrorDetail(4, "Failed to update OAuth token."),
        *errors,
      )
    )
  }

  /**
   * Delays a call until the bootstrap filter reports its token loaded. It returns immediately when
   * there is no filter, or when the batch contains a command whose payload typeId the filter
   * contains.
   */
  private suspend fun waitForToken(
    caller: String,
    commands: CommandRequest?,
  ) {
    val bootstrapFilter = bootstrapFilter ?: return

    // Commands used by bootstrap are sent without waiting for the token.
    if (commands != null && commands.commandsList.any { bootstrapFilter.contains(it.payload.typeId) }) {
      LOGGER.info()
        .log("[%s] %s contains bootstrap command, not waiting for token to be loaded", logTag, caller)
      return
    }

    LOGGER.info().log("[%s] %s waiting for token to be loaded", logTag, caller)
    // The wait is capped at 5000 ms. On timeout it only logs and records telemetry, and the caller
    // continues with the request anyway.
    val loaded = withTimeoutOrNull(5000L) { bootstrapFilter.awaitTokenLoaded() }
    if (loaded == null) {
      telemetry?.log("Home.ParallelInitializationTokenFetchTimedOut")
      LOGGER.warning().log("[%s] Token loading timed out for %s", logTag, caller)
    } else {
      telemetry?.log("Home.ParallelInitializationTokenFetchJobCompleted")
      LOGGER.info().log("[%s] Token loaded for %s", logTag, caller)
    }
  }

  /**
   * Same two-path structure as sendOAuthSessionCommand, carrying an ObjectDataList in an
   * interaction write request or in the direct write params.
   */
  private suspend fun sendWriteObjects(request: ObjectDataList): WriteObjectsResponse? {
    return invokeWithRetry(
      31742,
      listOf(HomeFeatures.HOME_CURSOR_WINDOW_FOR_INTERACTION_CLIENT),
      RemoteCall { clientImpl: InteractionClientImpl,
                   taskCompletionSource: TaskCompletionSource<WriteObjectsResponse?> ->
        val resultCallback = WriteObjectsResultCallback(this, taskCompletionSource)
        val interactionRequest = interactionRequest {
          writeRequest = request
          context = buildCommandContext()
        }
        val statusCallback = WriteObjectsStatusCallback(taskCompletionSource)
        val builder = InteractionParamsBuilder()
        builder.setStatusCallback(statusCallback)
        builder.setResultCallback(resultCallback)
        builder.setRequest(interactionRequest)
        val params: zzn = builder.build()
        clientImpl.service.writeObjects(params)
      },
      31716,
      emptyList(),
      RemoteCall { clientImpl: InteractionClientImpl,
                   taskCompletionSource: TaskCompletionSource<WriteObjectsResponse?> ->
        val callback = WriteObjectsDirectCallback(taskCompletionSource)
        val builder = WriteObjectsParamsBuilder()
        builder.setCallback(callback)
        builder.setRequest(request)
        builder.setContext(createRequestContext())
        val params: zzau = builder.build()
        clientImpl.service.writeObjectsDirect(params)
      },
    )
  }

  /**
   * Shared registration routine. It checks for shutdown, counts the registration as pending,
   * stores a new listener holder under a fresh handle, and registers through GoogleApi with the
   * supplied register and unregister lambdas. Failures are translated into HomeExceptions.
   */
  private suspend fun <L : Any> doRegisterEventListener(
    methodKey: Int,
    features: Array<Feature>,
    request: ProtoMessage,
    registrationType: String,
    listener: L,
    listeners: ConcurrentHashMap<String, ListenerHolder<*>>,
    createCallback: (ListenerId, ListenerHolder<L>) -> IInterface,
    register: (InteractionClientImpl, IInterface, (Status) -> Unit) -> Unit,
    unregister: (InteractionClientImpl, IInterface, IStatusCallback.Stub) -> Unit,
  ): ListenerId {
    // Checked before the increment, so a rejected call leaves pendingRegistrations untouched.
    checkNotShutdown(methodKey)
    // The count is decremented on a handle collision, on an ApiException from building the
    // registration, and when the registration task completes.
    pendingRegistrations.update { it + 1 }

    // The holder's tag is registrationType followed by the encoded request bytes.
    val listenerHolder =
      ListenerHolders.createListenerHolder(
        listener,
        executor,
        registrationType + ByteStringEncoder.get().encode(request.toByteString()),
      )
    val handle = ListenerId("handle" + handleCounter.getAndIncrement())
    // Handles come from a counter, so a collision means the key is already occupied in this map.
    if (listeners.putIfAbsent(handle.value, listenerHolder) != null) {
      pendingRegistrations.update { it - 1 }
      throw HomeException.m(
        String.format("subscription already active for listenerHolder: %s", listenerHolder)
      )
    }

    // The same callback object is handed to both the register call and the unregister call,
    // together with the map and the handle.
    val callback = createCallback(handle, listenerHolder)
    val registerCall = RegisterListenerCall(register, callback, listeners, handle)
    val unregisterCall = UnregisterListenerCall(unregister, callback, listeners, handle)
    val interactionFeature = HomeFeatures.HOME_INTERACTION
    // With no extra features, the array holds only HOME_INTERACTION, which selects the builder
    // below that keeps default auto-resolution.
    val allFeatures = features + arrayOf(interactionFeature)
    val task =
      try {
        val builder =
          if (allFeatures.size == 1 && allFeatures[0] == interactionFeature) {
            RegistrationMethods.builder<InteractionClientImpl, L>()
          } else {
            // With extra features such as the CursorWindow one, auto-resolution is turned off, so
            // a missing feature surfaces as an error instead.
            RegistrationMethods.builder<InteractionClientImpl, L>()
              .setAutoResolveMissingFeatures(false)
          }
        doRegisterEventListener(
          builder
            .setFeatures(*allFeatures)
            .withHolder(listenerHolder)
            .register(registerCall)
            .unregister(unregisterCall)
            .setMethodKey(methodKey)
            .build()
        )
      } catch (e: ApiException) {
        pendingRegistrations.update { it - 1 }
        throw HomeException.b(e.message ?: "doRegisterEventListener failed", e)
      }
    // Runs on success and on failure alike, so a registration that failed at the service still
    // drains the shutdown wait.
    task.addOnCompleteListener { pendingRegistrations.update { it - 1 } }

    try {
      task.await()
    } catch (e: Exception) {
      // If awaiting threw but the task itself succeeded, for example because the coroutine was
      // cancelled, the now-unowned registration is unregistered by its listener key.
      task.addOnSuccessListener {
        val listenerKey = listenerHolder.listenerKey ?: return@addOnSuccessListener
        LOGGER.severe()
          .withCause(e)
          .log("[%s] Register subscription succeeded but awaiting failed, unregistering.", logTag)
        doUnregisterEventListener(listenerKey, methodKey)
      }
      // Cancellation is rethrown before any translation, so a cancelled caller never sees a
      // HomeException.
      coroutineContext.ensureActive()
      // Status 17 with DEVELOPER_ERROR in the message is logged and the handle is returned without
      // throwing.
      if (e is ApiException && e.statusCode == 17 && e.message.orEmpty().contains("DEVELOPER_ERROR")) {
        LOGGER.severe().withCause(e).log(
          "Developer error next while registering event listener. Likely this is a phenotype" +
            " flag sync issue.",
          logTag,
        )
        return handle
      }
      // Status 49032 is translated with HomeException.e. Other failures, except
      // UnsupportedApiCallException, go through HomeException.m.
      if (e is ApiException && e.statusCode == 49032) {
        throw HomeException.e(e.message ?: "", e)
      }
      if (e !is UnsupportedApiCallException) {
        throw HomeException.m(e.message ?: "", e)
      }
      // UnsupportedApiCallException is translated with HomeException.e and a fixed update-required
      // message.
      throw HomeException.e("Feature is missing in the GMS Core. Update required.", e)
    }
    return handle
  }

  /** Registers a trait subscriber using the CursorWindow API. */
  private suspend fun registerTraitSubscriberWithCursor(
    traitSubscriber: TraitSubscriber,
    traitRequest: TraitRequest,
  ): ListenerId =
    doRegisterEventListener(
      methodKey = 31743,
      features = arrayOf(HomeFeatures.HOME_CURSOR_WINDOW_FOR_INTERACTION_CLIENT),
      request = traitRequest,
      registrationType = "traitSubscriber",
      listener = traitSubscriber,
      listeners = traitCursorListeners,
      createCallback = ::CursorTraitCallback,
      register = { clientImpl, completionCallback, statusCallback ->
        val requestContext = buildCommandContext()
        val interactionRequest = interactionRequest {
          traitSubscription = traitRequest
          context = requestContext
        }
        val subscriberStatusCallback = TraitSubscriberStatusCallback(statusCallback)
        val builder = InteractionParamsBuilder()
        builder.setResultCallback(completionCallback as CursorTraitCallback)
        builder.setStatusCallback(subscriberStatusCallback)
        builder.setRequest(interactionRequest)
        val params: zzn = builder.build()
        LOGGER.debug()
          .log(
            "[%s] RegisterTraitSubscriber with context: requestId = %s, isLocked = %b, request = %s",
            logTag,
            requestContext?.requestId,
            requestContext?.isLocked,
            traitRequest,
          )
        clientImpl.service.registerTraitSubscriber(params)
      },
      unregister = { clientImpl, completionCallback, statusCallback ->
        val requestContext = buildCommandContext()
        val interactionRequest = interactionRequest {
          traitSubscription = traitRequest
          context = requestContext
        }
        val builder = InteractionParamsBuilder()
        builder.setResultCallback(completionCallback as CursorTraitCallback)
        builder.setStatusCallback(statusCallback)
        builder.setRequest(interactionRequest)
        val params: zzn = builder.build()
        LOGGER.debug()
          .log(
            "[%s] UnregisterTraitSubscriber with context: requestId = %s, isLocked = %b, request = %s",
            logTag,
            requestContext?.requestId,
            requestContext?.isLocked,
            traitRequest,
          )
        clientImpl.service.unregisterTraitSubscriber(params)
      },
    )

  /** Registers a trait subscriber without the CursorWindow API. */
  private suspend fun registerTraitSubscriberCursorless(
    traitSubscriber: TraitSubscriber,
    traitRequest: TraitRequest,
  ): ListenerId =
    doRegisterEventListener(
      methodKey = 31717,
      features = arrayOf(),
      request = traitRequest,
      registrationType = "traitSubscriber",
      listener = traitSubscriber,
      listeners = traitListeners,
      createCallback = ::TraitCallback,
      register = { clientImpl, subscriberCallback, resultCallback ->
        val callback = TraitSubscriberResultCallback(resultCallback)
        val builder = RegisterTraitParamsBuilder()
        builder.setCallback(callback)
        builder.setSubscriber(subscriberCallback as TraitCallback)
        builder.setRequest(traitRequest)
        builder.setContext(createRequestContext())
        val params: zzy = builder.build()
        LOGGER.debug()
          .log(
            "[%s] RegisterTraitSubscriber with context: requestId = %s, isLocked = %b, request = %s",
            logTag,
            params.a0()?.a0(),
            params.a0()?.n0(),
            traitRequest,
          )
        clientImpl.service.registerTraitSubscriberDirect(params)
      },
      unregister = { clientImpl, subscriberCallback, statusCallback ->
        val builder = UnregisterTraitParamsBuilder()
        builder.setCallback(statusCallback)
        builder.setSubscriber(subscriberCallback as TraitCallback)
        builder.setRequest(traitRequest)
        builder.setContext(createRequestContext())
        val params: zzar = builder.build()
        LOGGER.debug()
          .log(
            "[%s] UnregisterTraitSubscriber with context: requestId = %s, isLocked = %b, request = %s",
            logTag,
            params.a0()?.a0(),
            params.a0()?.n0(),
            traitRequest,
          )
        clientImpl.service.unregisterTraitSubscriberDirect(params)
      },
    )

  /**
   * Unregisters by handle. Ids found in traitCursorListeners use the cursor method key, and all
   * other ids are looked up in traitListeners. An unknown handle, a null listener key or a null
   * unregister result each yield false.
   */
  private suspend fun unregisterTraitListenerById(listenerId: ListenerId): Boolean {
    if (traitCursorListeners.containsKey(listenerId.value)) {
      val listenerHolder = traitCursorListeners[listenerId.value] ?: return false
      val listenerKey = listenerHolder.listenerKey ?: return false
      // The listener key comes from the holder stored at registration. GoogleApi matches the
      // unregistration to it.
      val unregistered: Boolean? = doUnregisterEventListener(listenerKey, 31745).awaitResult()
      return unregistered ?: false
    }
    val listenerKey = traitListeners[listenerId.value]?.listenerKey ?: return false
    val unregistered: Boolean? = doUnregisterEventListener(listenerKey, 31719).awaitResult()
    return unregistered ?: false
  }

  /**
   * Same lookup order as unregisterTraitListenerById, using the event maps and their method keys.
   */
  private suspend fun unregisterEventListenerById(listenerId: ListenerId): Boolean {
    if (cursorListeners.containsKey(listenerId.value)) {
      val listenerHolder = cursorListeners[listenerId.value] ?: return false
      val listenerKey = listenerHolder.listenerKey ?: return false
      val unregistered: Boolean? = doUnregisterEventListener(listenerKey, 31746).awaitResult()
      return unregistered ?: false
    }
    val listenerKey = eventListeners[listenerId.value]?.listenerKey ?: return false
    val unregistered: Boolean? = doUnregisterEventListener(listenerKey, 31720).awaitResult()
    return unregistered ?: false
  }

  /**
   * Default command path, also used by both token refresh flows. It waits for the bootstrap token
   * unless the batch has a bootstrap command, then tries CursorWindow before the small direct
   * call.
   */
  private suspend fun sendCommands(commandRequest: CommandRequest): ResponseList? {
    LOGGER.info().log("[%s] sendCommandsSmall started", logTag)
    waitForToken(
      caller = "sendCommandsSmall",
      commands = commandRequest,
    )
    LOGGER.info().log("[%s] Attempting to send commands", logTag)
    return invokeWithRetry(
      31747,
      listOf(HomeFeatures.HOME_CURSOR_WINDOW_FOR_INTERACTION_CLIENT),
      RemoteCall { clientImpl: InteractionClientImpl,
                   taskCompletionSource: TaskCompletionSource<ResponseList?> ->
        val resultCallback = SendCommandsResultCallback(this, taskCompletionSource)
        // The result callback gets this client so it can decode the response through
        // completeFromDataHolder, while the status callback settles the same task on status-only
        // replies.
        val statusCallback = SendCommandsStatusCallback(taskCompletionSource)
        val interactionRequest = interactionRequest {
          commands = commandRequest
          context = buildCommandContext()
        }
        val builder = InteractionParamsBuilder()
        builder.setStatusCallback(statusCallback)
        builder.setResultCallback(resultCallback)
        builder.setRequest(interactionRequest)
        val params: zzn = builder.build()
        clientImpl.service.sendCommands(params)
      },
      31721,
      emptyList(),
      RemoteCall { clientImpl: InteractionClientImpl,
                   taskCompletionSource: TaskCompletionSource<ResponseList?> ->
        val callback = SendCommandsDirectCallback(taskCompletionSource)
        // The direct path sends the bare CommandRequest with a separate request context.
        val builder = SendCommandsParamsBuilder()
        builder.setCallback(callback)
        builder.setRequest(commandRequest)
        builder.setContext(createRequestContext())
        val params: zzae = builder.build()
        clientImpl.service.sendCommandsDirect(params)
      },
    )
  }

  companion object {
    /**
     * Shared by every instance. Messages are prefixed with the per-instance logTag to tell clients
     * apart.
     */
    private val LOGGER = HomeLogger.forTag("HomeSdk", 338)
  }
}
