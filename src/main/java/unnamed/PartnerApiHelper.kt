package unnamed

import com.bradalia.luna.model.augustaccess.PartnersOAuthData
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking

object PartnerApiHelper {

    @Throws(InterruptedException::class)
    private fun fetchOauthUrlBlocking(partnersRepository: PartnersRepository, partnerId: String) = runBlocking {
        val response = partnersRepository.fetchPartnerOAuthData(partnerId)
        if (response is ApiSuccess) {
            val data = response.body as PartnersOAuthData
            data.url
        } else ""
    }

    fun getPartnerOauthUrlRx(partnerId: String, partnersRepository: PartnersRepository): Single<String> {


        return Single.fromCallable { fetchOauthUrlBlocking(partnersRepository, partnerId) }
                .subscribeOn(Schedulers.io())
    }

    /**
     * Helper for fetching partners OAuth URLs from a list of partner ids.
     * Fetches the OAuth URLs using RxJava.
     *
     * @return a Map keyed by the partner ID, containing the associated OAuth URLs.
     */
    @JvmStatic
    fun getPartnerOauthUrls(ids: List<String>, partnersRepository: PartnersRepository): Single<Map<String, String>> {
        val all = ids.map {
            getPartnerOauthUrlRx(it, partnersRepository)
        }
        // Results come in the order of ids, so zipping by position pairs each id with its own URL.
        return Single.zip(all) { results -> results.zipPartnerUrls(ids) }
        .subscribeOn(Schedulers.io())







    }

    /**
     * zip stops at the shorter side; a failed fetch maps its id to an empty string.
     */
    private fun Array<Any?>.zipPartnerUrls(partnerIds: List<String>) =
            partnerIds.zip(this) { id, url ->
                id to (url as String)
            }.toMap()
}
