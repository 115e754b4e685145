/*
 * Combines local DBFlow storage of houses with network calls for house, location, Nest and event
 * operations. Reads go through one shared Select and the HouseData model, while network work is
 * split between coroutine calls on the AugustAPIClientWrapper and Rx Singles from AugustAPIClient.
 * Several Nest and rename methods change the passed House in place, and only after the server call
 * succeeds, so callers keep the updated object. fetchStories is the main pipeline: it fetches a
 * page of events, caches them, merges them with stored events, groups them into stories and saves
 * the stories before emitting them.
 */
package unnamed

import com.bradalia.luna.database.DatabaseSyncService
import com.bradalia.luna.model.AddHouseLocationRequest
import com.bradalia.luna.model.AugDevice
import com.bradalia.luna.model.House
import com.bradalia.luna.model.MyHouseData
import com.bradalia.luna.model.UniversalDeviceLocation
import com.bradalia.luna.model.intermediary.EventData
import com.bradalia.luna.model.intermediary.HouseData
import com.bradalia.luna.model.intermediary.HouseData_Table
import com.bradalia.luna.model.intermediary.StoryData
import com.bradalia.luna.model.utility.Event
import com.bradalia.luna.model.utility.Story
import com.bradalia.luna.model.workswith.NestStructure
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.internal.functions.Functions
import org.joda.time.Instant
import java.util.TreeSet

class HouseRepository(private val mHouseRepo: HouseRepo) {
  //region Database Operations
  private val databaseLazy = lazy { SQLite.select() }
  /**
   * Every query starts from the same Select, built on first access and returned again on later
   * reads.
   */
  val database: Select get() = databaseLazy.value

  fun queryHouseData(houseID: String): HouseData? {
    return database.from(HouseData::class.java).where(HouseData_Table.houseID.eq(houseID)).querySingle()
  }

  /**
   * A null ID returns null without querying, and an ID with no stored row also gives null.
   */
  fun findHouse(houseID: String?): House? {
    if (houseID == null) return null
    return queryHouseData(houseID)?.let { houseData -> House(houseData) }
  }

  fun queryAllHouseData(): List<HouseData> {
    return database.from(HouseData::class.java).queryList()
  }

  fun getAllHouses(): List<House> {
    return queryAllHouseData().map { houseData -> House(houseData) }
  }

  /**
   * Saves by wrapping the house in a HouseData model and calling its save.
   */
  fun saveHouse(house: House) {
    HouseData(house).save()
  }

  //endregion
  private val apiClient = AugustAPIClientWrapper(AugustUtils.getAugustAPI())

  suspend fun fetchMyHouses(): Result<List<MyHouseData>> = apiClient.getHouseList()

  suspend fun fetchDeviceLocations(houseId: String): Result<List<UniversalDeviceLocation>> = apiClient.getLocationsInHouse(houseId)

  suspend fun addLocation(houseId: String, data: AddHouseLocationRequest) = apiClient.createLocationInHouse(data, houseId)

  suspend fun createHouse(name: String) = apiClient.createHouse(name)

  /**
   * The new name is set on the passed House only after the server update succeeds, and that same
   * instance is emitted.
   */
  fun renameHouse(house: House, name: String): Single<House> {
    return AugustAPIClient.updateHouseInfo(house, name)
        .map { house.apply { this.name = name } }
  }

  fun fetchTemperatures(house: House): Single<House> {
    return AugustAPIClient.getNestTemperatures(house).map { temperatures ->
      house.apply { setNestTemperature(temperatures) }
    }
  }

  /**
   * Runs updateObservableFactory on each device, at most three at a time, and collects the results
   * into a map keyed by device id, sized for the input list. Errors are delayed until all devices
   * finish, but any failure still fails the whole Single. If two results share an id, the later
   * one replaces the earlier. An empty list returns an empty map at once, without calling the
   * factory.
   */
  fun <T : AugDevice> observeDevices(devices: List<T>, updateObservableFactory: Function<T, Single<T>>): Single<Map<String, T>> {
    if (devices.isEmpty()) return Single.just(mapOf())
    return Flowable.fromIterable(devices).flatMapSingle(updateObservableFactory, true, 3).toMap({ device -> device.id }, Functions.identity(), {
      HashMap<String, T>(devices.size)
    })
  }

  fun performHouseSync2(houseId: String): Single<Boolean> = DatabaseSyncService.syncHouse(houseId)

  suspend fun removeUserFromHouse(userId: String, houseId: String) =
      when (val result = mHouseRepo.removeUserFromHouse(userId, houseId).toUiResult()) {
        is Result.Success -> {
          performHouseSync2(houseId)
          result
        }
        is Result.Failure -> {
          // A failure is logged and returned unchanged, so the caller still gets the Failure.
          LOGGER.p("Remove user failed", result.exception)
          result
        }
      }

  fun setHouseStatus(house: House, status: String): Single<Boolean> {
    // Fails with IllegalStateException when the house has no Nest link, without calling the
    // server.
    if (!house.hasNestEnabled()) return Single.error(IllegalStateException("No Nest Structure Associated with $house"))
    return AugustAPIClient.setHouseName(house, status)
  }

  /**
   * Set a Nest Structure Id for a specified house. This will also
   * update a house with the nest structure information.
   */
  fun setNestStructure(house: House, structure: NestStructure): Single<Boolean> {
    // Order matters: the link call must succeed before the local NestStruct is set, and the
    // temperature fetch then runs on the updated house. If the temperature fetch fails, the Single
    // fails even though the link and the local field have already changed.
    return AugustAPIClient.linkNestStructure(house, structure)
        .doOnSuccess { house.nestStructure = House.NestStruct(structure) }
        .flatMap { fetchTemperatures(house) }
        .map { true }
  }

  /**
   * Removes a Nest Structure Id from a house, and removes the
   * associated Nest Structure.
   */
  fun removeNestStructure(house: House): Single<Boolean> = when {
    !house.hasNestEnabled() -> Single.error(IllegalStateException("House does not have an associated Nest Structure"))
    else -> AugustAPIClient.unlinkNestStructure(house).map {
      // The local Nest structure is cleared only after the unlink call succeeds; if it fails, the
      // House keeps it.
      house.apply { nestStructure = null }
      true
    }
  }

  fun getNestId(house: House): Single<String> = when {
    house.hasNestEnabled() -> AugustAPIClient.getNestStatus(house)
    else -> Single.error(IllegalStateException("No Nest Structure Associated with $house"))
  }

  fun fetchStories(house: House, count: Int, before: Long): Single<List<Story>> {
    // Fetches count events before the given time. A before of 0 marks the first page: on success
    // both the StoryData and EventData tables are emptied before the new page is stored.
    val networkEvents: Single<ArrayList<Event>> = AugustAPIClient.getHouseEvents(house, count, before)
        .doOnSuccess { jsonElements ->
          if (before == 0L) {
            Delete.table(StoryData::class.java)
            Delete.table(EventData::class.java)
          }
        }
        .map { jsonElements ->
          val events = ArrayList<Event>(jsonElements.size())
          val eventDataList = ArrayList<EventData>(jsonElements.size())

          // Elements that are not objects, and events that Event.create returns null for, are
          // skipped, so events can be shorter than jsonElements.
          jsonElements.forEach { jsonElement ->
            // Sometimes the event data is not an object.
            if (jsonElement.isJsonObject) {
              val eventObj = jsonElement.asJsonObject
              Event.create<Event>(eventObj, house.houseID)?.let { event ->
                events.add(event)
                eventDataList.add(EventData(event, house.houseID))
              }
            } else {
              LOGGER.D("Could not parse event into a JsonObject")
            }
          }

          // Caches this page's parsed events as EventData rows in one fast-store transaction.
          val houseSaveModelTransaction = FastStoreModelTransaction
              .saveBuilder(FlowManager.getModelAdapter(EventData::class.java))
              .addAll(eventDataList)
              .build()
          DatabaseSyncService.executeTransaction(FlowManager.getDatabase(ModelDatabaseMigrations::class.java), houseSaveModelTransaction)

          events
        }.zipWith(Single.fromCallable { Event.eventsForHouse(house.houseID, 100) }) { flashEvents, dbEvents ->
          val setEvents = TreeSet { event1: Event, event2: Event ->
            event1.dateTime
                .compareTo(event2.dateTime) * -1
          }
          // The set orders events newest first by dateTime and treats equal dateTimes as
          // duplicates, keeping the one added first. Network events go in first, so a network
          // event and a stored event that are both at time 10 leave only the network one.
          setEvents.addAll(flashEvents)
          setEvents.addAll(dbEvents)
          ArrayList(setEvents)
        }


    // Groups the merged events into stories and saves them in a Completable. The stories are
    // emitted only after both save transactions have run, and the whole chain is subscribed on the
    // io scheduler.
    return networkEvents
        .map<List<Story>> { events -> Story.createStoryList(events) }
        .flatMap { storiesList ->
          Completable.fromAction {
            val startTime = Instant.now().millis

            val modelQueries: MutableList<StoryData> = ArrayList(storiesList.size)
            val dateBreakEventQueries = java.util.ArrayList<EventData>()

            // Save the stories along with their "DateBreak" events.
            for (story in storiesList) {
              modelQueries.add(StoryData(story, house.houseID))

              // Only date-break stories add an event row, and it is built from their first event.
              if (story.isDateBreak) {
                val event = story.events.get(0)
                // The date break event gets the house ID before it is saved.
                (event as Event.DateBreakEvent).houseID = house.houseID
                dateBreakEventQueries.add(EventData(story.events.get(0), house.houseID))
              }
            }

            // Stories and date-break events are written in two separate transactions, stories
            // first.
            val houseSaveModelTransaction = FastStoreModelTransaction
                .saveBuilder(FlowManager.getModelAdapter(StoryData::class.java))
                .addAll(modelQueries)
                .build()
            DatabaseSyncService.executeTransaction(FlowManager.getDatabase(ModelDatabaseMigrations::class.java), houseSaveModelTransaction)

            val dateBreakTransaction = FastStoreModelTransaction
                .saveBuilder(FlowManager.getModelAdapter(EventData::class.java))
                .addAll(dateBreakEventQueries)
                .build()
            DatabaseSyncService.executeTransaction(FlowManager.getDatabase(ModelDatabaseMigrations::class.java), dateBreakTransaction)

            LOGGER.d("Write new stories ({}) Time: {}", storiesList.size, System.currentTimeMillis() - startTime)
          }.andThen(Single.defer { Single.just(storiesList) })
        }
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
  }

  companion object {
    /**
     * Logger tagged with the class's simple name, shared by the removal and event code.
     */
    private val LOGGER = LoggerProvider.l(HouseRepository::class.java.simpleName)
  }
}
