/*
 * Waits for a doorbell, bridge or alarm hub to report that it is online, or to send status events,
 * by watching the message stream of the injected channel client and, where needed, polling the
 * API. Each wait races one or more sources, such as stream messages, periodic pings or periodic
 * refreshes, and turns the first match into true. A timeout, error or empty result becomes false.
 * Injection in init fills all four lateinit fields, so it must run before any method is called.
 * Methods that use the constructor channel need it to be non-null, and startDoorbellOnline also
 * needs it to be a Doorbell.
 */
package unnamed

import android.text.TextUtils
import com.bradalia.luna.alarms.model.AlarmHub
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.doorbell.Doorbell
import com.google.gson.JsonObject
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Callable
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.time.Duration
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The channel is nullable, but doorbellOnlineFlow and listenDoorbellOnline assert it with !! and
 * pubnubFilter uses require, so these throw when it is null.
 */
class DeviceOnlineHelper(private val channel: ChannelConfig?) {

  @Inject
  lateinit var dataStream: RoutingChannelClient

  @Inject
  lateinit var pingSource: DeviceCapabilityDao

  @Inject
  lateinit var bridgeRepository: BridgeRepository

  @Inject
  lateinit var doorbellRepository: DoorbellRepository

  /**
   * Reading any lateinit field before this injection runs would throw
   * UninitializedPropertyAccessException.
   */
  init {
    AppComponent.get()
      .inject(this)
  }

  /**
   * Pings the doorbell every 5 seconds while waiting for a message that originates from it
   */
  private fun doorbellOnlineFlow(doorbell: Doorbell): Maybe<Boolean> {
    // Single.using ties the ping schedule to the wait. The schedule is created on subscribe and
    // disposed on success, error or dispose. With eager set to true, it is disposed before
    // downstream sees the result.
    return Single.using(
      Callable {
        // The first ping goes out after 2 seconds and the rest every 5, at 2, 7, 12 seconds and so
        // on, until disposal.
        Schedulers.computation()
          .schedulePeriodicallyDirect(
            {
              dataStream.sendData(doorbell, DoorbellPingService.PING_PAYLOAD)
            },
            2,
            5,
            TimeUnit.SECONDS
          )
      },
      { _ ->
        dataStream.observeData(channel!!)
          .filter { ib ->
            val origin = ib.get("origin")
            // get returns null for a missing key, so messages with no origin are skipped rather
            // than throwing.
            return@filter origin != null && origin.asString == "doorbell"
          }.firstOrError()
      },
      { pw ->
        AugustUtils.disposeQuietly(pw)
      },
      true
    )
      .toMaybe()
      .doOnSuccess { ib ->
        logger.b("Doorbell came online - Wakeup/Awake told us!")
      }
      .map { true }
  }

  /**
   * When wasPreviouslyOnline is true, the firmware poll is left out of the race.
   */
  fun startDoorbellOnline(wasPreviouslyOnline: Boolean): Single<Boolean> {
    logger.b("Beginning Doorbell Online logic")
    val doorbell = channel as Doorbell
    val online = if (wasPreviouslyOnline) {
      // ambArray subscribes to every source, keeps whichever signals first and disposes the
      // others, which also stops the ping schedule.
      Maybe.ambArray(
        listenDoorbellOnline(),
        doorbellOnlineFlow(doorbell)
      )
    } else {
      Maybe.ambArray(
        listenDoorbellOnline(),
        checkDoorbellFirmware(doorbell),
        doorbellOnlineFlow(doorbell)
      )
    }
    // If the winning source completes empty, toSingle errors and onErrorReturn gives false. The
    // same happens after 130 seconds with no success, or when any source errors first.
    return online
      .doOnSubscribe { pw ->
        logger.b("Beginning Doorbell Online logic")
      }
      .filter { it }
      .toSingle()
      .timeout(130, TimeUnit.SECONDS)
      .onErrorReturn { false }
      .doOnSuccess { onlineState ->
        logger.y("Doorbell {}", if (onlineState) "online" else "offline")
      }
  }

  /**
   * Waits for doorbell_call_status_online or doorbell_back_online
   *
   * Emits when doorbell goes online
   */
  private fun listenDoorbellOnline(): Maybe<Boolean> {
    // Takes the first message whose status matches either value, and completes empty if the stream
    // ends without one.
    return dataStream.observeData(channel!!)
      .filter { ib ->
        AugustUtils.hasAnyAttributeValue(
          ib, "status",
          "doorbell_call_status_online", "doorbell_back_online"
        )
      }
      .firstElement()
      .doOnSuccess { ib ->
        logger.b("Doorbell came online - pubnub told us!")
      }
      .map { true }
  }

  /**
   * Refreshes the DBC from the API every 5 seconds and emits once it reports a firmware version.
   */
  private fun checkDoorbellFirmware(doorbell: Doorbell): Maybe<Boolean> {
    // The first refresh runs after 5 seconds, and a new one starts every 5 seconds after that.
    return Flowable.interval(5, TimeUnit.SECONDS)
      .flatMapSingle { _ ->
        return@flatMapSingle doorbellRepository.refreshDoorbell(doorbell)
          .onErrorResumeNext { e: Throwable ->
            logger.a("Error while refreshing DBC info", e)
            // A failed refresh emits nothing, so that tick is skipped and later ticks keep
            // polling.
            Single.never()
          }
      }
      .filter { d ->
        val firmwareEmpty = TextUtils.isEmpty(d.firmwareVersion)
        logger.y("Mars Firmware is {}", if (firmwareEmpty) "empty" else d.firmwareVersion)
        // TextUtils.isEmpty is true for null or a zero-length string, so only a non-empty version
        // counts as online.
        return@filter !firmwareEmpty
      }
      .firstElement()
      .map { true }
      .doOnSuccess { firmware ->
        logger.b("Doorbell came online - DBC firmware told us!")
      }
  }

  /**
   * withTimeoutOrNull returns null on timeout, and the elvis turns that into false. If the stream
   * completes without a match, first throws NoSuchElementException instead of returning false.
   */
  private suspend fun pubnubAny(timeout: Duration, predicate: (JsonObject) -> Boolean): Boolean {
    return withTimeoutOrNull(timeout) {
      pubnubFilter(predicate)
        .map { true }
        .first()
    } ?: false
  }

  suspend fun awaitOnlineStatus(timeout: Duration): Boolean {
    return pubnubAny(timeout) { ib ->
      AugustUtils.isAttributeValue(
        ib,
        "status",
        "alive"
      )
    }
  }

  /**
   * Returns the first message whose status equals the argument, or null on timeout. The has check
   * keeps get from returning null before asString.
   */
  suspend fun waitForStatus(status: String, timeout: Duration): JsonObject? {
    return withTimeoutOrNull(timeout) {
      pubnubFilter { ib ->
        ib.has("status") && ib.get("status")
          .asString == status
      }.first()
    }
  }

  private fun pubnubFilter(predicate: (JsonObject) -> Boolean): Flow<JsonObject> {
    // require throws IllegalArgumentException on null and smart-casts channel to non-null for the
    // next line.
    require(channel != null)
    return channel.pubnubEvents()
      .onStart { logger.b("Waiting for pubnub") }
      .filter { ib -> predicate(ib) }
      .onEach { logger.b("got pubnub match") }
  }

  private fun ChannelConfig.pubnubEvents(): Flow<JsonObject> {
    // asFlow adapts the Reactive Streams publisher: collecting subscribes to it, and cancelling
    // the collection cancels the subscription.
    return dataStream.observeData(this).asFlow()
  }

  /**
   * Unlike the other listeners, this one passes on the activation message itself rather than true.
   */
  fun listenAlarmActivation(alarmHub: AlarmHub): Maybe<JsonObject> {
    return dataStream.observeData(alarmHub)
      .doOnSubscribe {
        logger.b("Waiting for a new device")
      }
      .filter { ib ->
        return@filter AugustUtils.isAttributeValue(
          ib, "status",
          "DEVICE_ACTIVATED"
        )
      }
      .firstElement()
      .doOnSuccess { ib ->
        logger.b("An Alarm device is activated - pubnub told us!")
      }
      .map { ib ->
        return@map ib
      }
  }

  fun listenNewDevice(alarmHub: AlarmHub): Maybe<Boolean> {
    return dataStream.observeData(alarmHub)
      .doOnSubscribe {
        logger.b("Waiting for a new device")
      }
      .filter { ib ->
        return@filter AugustUtils.isAttributeValue(
          ib, "status",
          "NEW_DEVICE"
        )
      }
      .firstElement()
      .doOnSuccess { ib ->
        logger.b("A new device found - pubnub told us!")
      }
      .map { true }
  }

  fun listenAlarmHubOnline(alarmHub: AlarmHub): Maybe<Boolean> {
    return dataStream.observeData(alarmHub)
      .doOnSubscribe {
        logger.b("Waiting for alarm hub to come online")
      }
      .filter { ib ->
        return@filter AugustUtils.isAttributeValue(
          ib, "status",
          "HUB_ONLINE"
        )
      }
      .firstElement()
      .doOnSuccess { ib ->
        logger.b("Alarm Hub came online - pubnub told us!")
      }
      .map { true }
  }

  /**
   * This stream does not stop after the first match; it emits every message whose status is one of
   * the listed values.
   */
  fun listenForArmingEvents(alarmHub: AlarmHub): Flow<JsonObject> {
    return dataStream.observeDataWithReconnect(alarmHub, true).asFlow()
      .filter { ib ->
        AugustUtils.hasAnyAttributeValue(
          ib, "status",
          "ARM_STATE_UNSET",
          "ARM_STATE_ARMED",
          "ARM_STATE_PART_ARM",
          "ALARM",
          "FAILED_TO_ARM",
          "STATUS_MESSAGES",
          "ALARM_HUB_TAMPER"
        )
      }
  }

  private fun checkBridgeOnline(bridge: Bridge): Maybe<Boolean> {
    logger.b("Beginning online check for lock")
    // With a maximum concurrency of 1, only one API request runs at a time, and onBackpressureDrop
    // discards ticks while it is in flight, so requests never overlap.
    return Flowable.interval(5, TimeUnit.SECONDS)
      .onBackpressureDrop()
      .flatMapSingle({ l ->
        return@flatMapSingle bridgeRepository.getBridgeFromApiRx(bridge.getID())
          .onErrorReturn { throwable ->
            logger.p("Failed to retrieve bridge from server", throwable)
            // On failure the passed-in bridge is reused, so the check passes only if that object
            // already reports isOnline; otherwise the next tick retries.
            bridge
          }
      }, false, 1)
      .filter { bridge_ ->
        val firmVerEmpty = TextUtils.isEmpty(bridge_.firmVer)
        logger.y("Bridge Firmware is {}", if (firmVerEmpty) "empty" else bridge_.firmVer)
        logger.y("Bridge is online {}", bridge_.isOnline)
        return@filter bridge_.isOnline
      }
      .firstElement()
      .map { true }
  }

  fun waitBridgeOnline(bridge: Bridge): Single<Boolean> {
    // ambArray with one source behaves like that source. After 150 seconds the timeout error
    // becomes false, and toSingle(false) covers an empty completion.
    return Maybe.ambArray(checkBridgeOnline(bridge))
      .timeout(150, TimeUnit.SECONDS)
      .onErrorReturn { false }
      .toSingle(false)
      .doOnSuccess { online ->
        logger.y("Bridge {}", if (online) "online" else "offline")
      }
  }

  /**
   * Uses the camera's own stream, not the constructor channel. status is null when the key is
   * missing. progress is null when data or progress is missing. distinctUntilChanged turns
   * progress values 40, 40, 55 into 40, 55.
   */
  fun listenForCameraOtaProgress(camera: Doorbell): Flow<Int?> {
    return camera.pubnubEvents()
      .filter { ib ->
        val status = ib.get("status")
          ?.asString
        logger.C("camera pubnub msg of status: $status")
        status == "ota_update_progress"
      }
      .map { ib -> ib.getAsJsonObject("data")?.get("progress")?.asInt }
      .distinctUntilChanged()
  }

  /**
   * The filtered Flowable is exposed as an Observable, and disposing that Observable triggers
   * doOnCancel.
   */
  fun listenOtaEvents(alarmHub: AlarmHub): Observable<JsonObject> {
    return dataStream.observeDataWithReconnect(alarmHub, true)
      .doOnSubscribe {
        logger.b("Listening for OTA related events")
      }
      .doOnCancel {
        logger.b("OTA listener cancelled")
      }
      .filter { ib ->
        return@filter AugustUtils.hasAnyAttributeValue(
          ib, "status",
          "DEVICE_UPDATED", "UPDATE_ABORTED_BY_HUB", "UPDATE_PROCESS_COMPLETED"
        )
      }
      .toObservable()
  }

  /**
   * Same as waitBridgeOnline, but it gives up after 210 seconds instead of 150.
   */
  fun waitBridgeOnlineLong(bridge: Bridge): Single<Boolean> {
    return Maybe.ambArray(checkBridgeOnline(bridge))
      .timeout(210, TimeUnit.SECONDS)
      .onErrorReturn { false }
      .toSingle(false)
      .doOnSuccess { online ->
        logger.y("Bridge {}", if (online) "online" else "offline")
      }
  }

  companion object {

    /**
     * Shared by all instances; every log call in this class goes through it.
     */
    val logger: Logger4 = LoggerProvider.k(DeviceOnlineHelper::class.java)
  }
}
