package unnamed

import com.bradalia.luna.model.augustaccess.AugustAccessPartner
import com.bradalia.luna.model.augustaccess.Token
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.Result
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.future.future
import java.util.concurrent.CompletableFuture

class PartnersRepository(
    private val mApi: AugustAPIClientWrapper,
    private val mLockRepository: LockRepository
) {

    suspend fun fetchAlexaData() = mApi.getAlexaLinkedStatus()

    /**
     * Gets all available partners.
     */
    suspend fun getAvailablePartners(forceAvailableTagFilterOff: Boolean = false): Result<List<AugustAccessPartner>> {

        // fetch the partner tags that may be shown
        val partnerTagResponse = mApi.getAugustAccessPartnerTags()
        // Tags are fetched before partners, so a failed or empty tag response returns a failure
        // without requesting partners, even when the tag filter would later be turned off.
        val partnerTagsToShow = when (partnerTagResponse) {
            is ApiFailure -> {
                val msg = "Failed to get partner tags: ${partnerTagResponse.error.message}"
                logger.error(msg, partnerTagResponse.error)
                return Result.Failure(partnerTagResponse.error)
            }
            is ApiSuccess -> {
                val list = mutableListOf<String>()
                partnerTagResponse.body.forEach { list.addAll(it.appItems) }
                // The appItems of every tag entry are merged into one set, so a tag listed by
                // several entries appears once.
                list.toHashSet()
            }
            is ApiEmpty -> {
                val nullPointerException =
                    NullPointerException("Unexpected Empty Response: ${partnerTagResponse.message}")
                val error = ApiResponse.error(nullPointerException, partnerTagResponse.originalResponse)
                val msg = "Failed to get partner tags: ${error.error.message}"
                logger.error(msg, error.error)
                return Result.Failure(error.error)
            }
        }

        // fetch the partners and filter them by the partner tags
        val partnersResponse = mApi.getAugustAccessPartners()
        when (partnersResponse) {
            is ApiFailure -> {
                val msg = "Failed to get partners: ${partnersResponse.error.message}"
                logger.error(msg, partnersResponse.error)
                return Result.Failure(partnersResponse.error)
            }
            is ApiSuccess -> {
                // The tag filter applies only when the display-all-partners feature is off and the
                // caller has not forced the filter off.
                if (!AppFeaturesModel.isDisplayAllPartnersEnabled() && !forceAvailableTagFilterOff) {

                    // filter out any identical id's
                    val partners = partnersResponse.body.associateBy { it.id }

                    // now keep only the partners whose id is one of the partner tags
                    val myTags = partnerTagsToShow
                    val filteredPartners = partners.filter { myTags.contains(it.key) }.values

                    // The filtered result is sorted by name, while the unfiltered result below
                    // keeps the server's order and any repeated ids.
                    return Result.Success(filteredPartners.sortedWith(compareBy { it.name }))
                }
                return Result.Success(partnersResponse.body)
            }
            is ApiEmpty -> {
                val nullPointerException =
                    NullPointerException("Unexpected Empty Response: ${partnersResponse.message}")
                val error = ApiResponse.error(nullPointerException, partnersResponse.originalResponse)
                val msg = "Failed to get partners: ${error.error.message}"
                logger.error(msg, error.error)
                return Result.Failure(error.error)
            }
        }
    }

    /**
     * Gets all available partners as a future that fails with the error of the request.
     */
    fun getAvailablePartnersAsync(): CompletableFuture<List<AugustAccessPartner>> =
        GlobalScope.future {
            // The future completes exceptionally with the failure's exception. It runs in
            // GlobalScope, so it is not cancelled along with the caller.
            when (val result = getAvailablePartners()) {
                is Result.Success -> {
                    result.value
                }
                is Result.Failure -> {
                    throw result.exception
                }
            }
        }

    /**
     * Gets the available partners that are not yet linked to the user's apps.
     */
    suspend fun getIntegrablePartners(): Result<List<AugustAccessPartner>> {

        // get available partners list
        val partnerResult = getAvailablePartners()

        // return the error
        if (partnerResult is Result.Failure) {
            logger.warn("Failed to get available partners list.  Returning empty list.")
            return partnerResult
        }

        // unwrap result since we know its not a failure
        val partners = (partnerResult as Result.Success).value

        // map the response of the user's apps to an operation result
        val myAppsResponse = fetchMyApps()
        val errorMapper = DefaultApiResponseMapper<List<AugustAPIClient.MyAppsResponse>>()
        // An empty response is mapped through the same error mapper as a failure, so only
        // ApiSuccess yields a value.
        val myAppsResult = when (myAppsResponse) {
            is ApiEmpty -> errorMapper(myAppsResponse)
            is ApiSuccess -> SimpleOperationResult(myAppsResponse.body)
            is ApiFailure -> errorMapper(myAppsResponse)
        }

        return when (myAppsResult.isError) {
            true -> {
                val error = myAppsResult.errorCode!!
                val throwable = myAppsResult.error!!
                val msg = "Failed to retrieve integrate partner list: error=$error"
                logger.error(msg, throwable)
                return Result.Failure(Exception(msg, throwable))
            }
            false -> {

                val myAppsList: List<AugustAPIClient.MyAppsResponse> = myAppsResult.data!!

                // get partner id's of current user
                val myPartnerIds: HashSet<String?> = myAppsList.map { it.partnerId }.toHashSet()

                // filter out linked partners
                return Result.Success(partners.filter { it.id !in myPartnerIds })
            }
        }
    }

    suspend fun fetchMyApps() = mApi.getMyApps()

    /**
     * Only the first partner with a matching id is returned, because the unfiltered list can
     * repeat ids.
     */
    suspend fun getPartner(partnerId: String): Result<AugustAccessPartner> {
        // The tag filter is turned off so that any known partner can be found
        return when (val result = getAvailablePartners(true)) {
            is Result.Success -> {
                val availablePartner = result.value
                val foundPartner = availablePartner.firstOrNull { partnerId == it.id }
                if (foundPartner != null) {
                    Result.Success(foundPartner)
                } else {
                    val noPartnerMsg = "Partner could not be found"
                    logger.warn(noPartnerMsg)
                    Result.Failure(IllegalStateException(noPartnerMsg))
                }
            }
            is Result.Failure -> {
                // just echo any errors we might get from getAvailablePartners
                Result.Failure(result.exception)
            }
        }
    }

    suspend fun fetchPartnerToken(partnerTokenName: String): ApiResponse<Token> {
        return mApi.getAugustAccessPartnerAuthToken(partnerTokenName)
    }

    suspend fun fetchPartnerOAuthData(partnerId: String) = mApi.getPartnerOAuthUrl(partnerId)

    /**
     * Retrieves the list of integrable partners that support a Lock's specific capabilities.
     */
    suspend fun getSupportedIntegrablePartnersForLock(
        lockId: String,
        excludePreviouslyIntegrated: Boolean
    ): Result<List<AugustAccessPartner>> {
        // Fetch the Lock from the local storage to access it's specific capabilities
        val lock = mLockRepository.loadLockById(lockId)
        // A lock missing from local storage is a failure, not an empty result.
        if (lock == null) {
            logger.error("Cannot find lock")
            logger.info("Lock Id:$lockId")
            return Result.Failure(IllegalStateException("Could not find lock from db"))
        }

        // Get the list of supported partner Ids
        val supportedPartnerIds = lock.capabilities?.supportedPartners?.toHashSet()

        // Validates there are any items
        if (supportedPartnerIds.isNullOrEmpty()) {
            // When the lock lists no supported partners, the result is an empty success and no
            // partner requests are made.
            return Result.Success(emptyList())
        }

        // Fetches either the available partners or the integrable partners for the lock
        // based on the excludePreviouslyIntegrated param.
        val availablePartners = if (!excludePreviouslyIntegrated) {
            // Fetch all the available partners
            when (val result = getAvailablePartners()) {
                is Result.Success -> {
                    result.value
                }
                is Result.Failure -> {
                    // If there was a problem getting the available partners then use an empty list
                    logger.warn("Could not retrieve the available partners list", result.exception)
                    logger.debug("No available partner list found")
                    emptyList()
                }
            }
        } else {
            // fetch the available partners that haven't been integrated yet.
            when (val result = getIntegrablePartners()) {
                is Result.Success -> {
                    result.value
                }
                is Result.Failure -> {
                    logger.warn("Could not get integrable partners")
                    return result
                }
            }
        }

        // Finds the available integrable partners that this device is supporting
        return Result.Success(availablePartners.filter { it.id in supportedPartnerIds })
    }

    companion object {
        private val logger = LoggerProvider.getLogger(PartnersRepository::class.java.simpleName)
    }

    suspend fun submitAuthorizationCode(code: String) = mApi.linkToAlexa(code)
    suspend fun fetchAlexaDataForAccount() = mApi.unlinkAlexa()
}
