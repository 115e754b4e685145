/*
 * Waits on a PubNub channel named by the server for the outcome of a credential sync or a
 * credential removal, and turns that outcome into a Result. The class is only a ChannelConfig
 * naming the channel. The two companion functions first use numRecords in a SyncRequestResult to
 * decide whether to wait at all. When they do wait, they build a CredentialSyncDataChannel from
 * channelID, subscribe through RoutingChannelClient.observeData, and suspend until the filtered
 * messages arrive or 60 seconds pass. Any exception raised while waiting, including a timeout, is
 * returned as Result.Failure rather than thrown.
 */
package com.bradalia.luna.model

import com.bradalia.luna.model.credential.SyncRequestResult
import com.bradalia.luna.utils.Result
import io.reactivex.Completable
import java.util.concurrent.TimeUnit
import unnamed.ChannelConfig
import unnamed.LoggerProvider
import unnamed.RoutingChannelClient
import kotlinx.coroutines.rx2.await

/**
 * Each instance names one channel taken from the server's channelID, and each call below builds a
 * new instance.
 */
class CredentialSyncDataChannel(override val channel: String) : ChannelConfig {
    override val protocol: ChannelConfig.Protocol
        get() = ChannelConfig.Protocol.PUBNUB

    override val protocolURL: String?
        get() = null // Using PUBNUB, no string url is needed

    companion object {

        private val LOG = LoggerProvider.l(CredentialSyncDataChannel::class.java.simpleName)

        /**
         * These values are compared with lowercased message text, so casing sent by the server
         * does not matter.
         */
        private const val PINSYNCFAIL = "pinsyncfail"
        private const val PINSYNCCOMPLETE = "pinsynccomplete"
        /**
         * Both timeouts are in seconds and bound the whole wait for the final result, not the gap
         * between messages.
         */
        private const val DATA_STREAM_REMOVE_PIN_SYNC_TIME_OUT = 60L
        private const val DATA_STREAM_MEDIATOR_TIME_OUT = 60L
        private const val MESSAGE = "message"
        private const val STATUS = "status"
        private const val STEP = "step"
        private const val ENTRY_CODE_REMOVAL_SUCCESS = "success"
        private const val ENTRY_CODE_REMOVAL_ERROR = "error"
        private const val ENTRY_CODE_REMOVAL_CONFLICT = "conflict"


        /**
         * Returns Success only when numRecords is 0 or the channel sends pinsynccomplete. A null
         * or negative count, a missing channelID, pinsyncfail, a timeout, or a stream that ends
         * with neither value all return Failure.
         */
        suspend fun checkSyncResult(
            dataStream: RoutingChannelClient,
            syncRequestResult: SyncRequestResult
        ): Result<Unit> {

            return when {
                syncRequestResult.numRecords == null -> {
                    val a_ = Result.Failure(Error("We had a problem remotely updating credentials on your lock."))
                    LOG.f("error, numRecords is null means server query sync data error")
                    a_
                }
                // A count of 0 returns at once without subscribing to any channel.
                syncRequestResult.numRecords == 0 -> {
                    LOG.b("success, server query no credential need sync, may other owner already synced")
                    Result.Success(Unit)
                }
                // The null case is matched first, so the !! here cannot throw.
                syncRequestResult.numRecords!! > 0 -> {
                    LOG.b("success, Observable channel to get finally result")
                    if (syncRequestResult.channelID == null) {
                        val a_ = Result.Failure(Error("We had a problem remotely updating credentials on your lock."))
                        LOG.f("error, server query need sync, but not give channelID")
                        return a_
                    }
                    try {
                        // Only messages that have a message field are considered, and their text
                        // is lowercased before matching.
                        dataStream.observeData(
                            CredentialSyncDataChannel(syncRequestResult.channelID!!)
                        ).filter { it.has(MESSAGE) }.map { it.get(MESSAGE).asString.lowercase() }
                            .to {
                                // take(1).singleOrError() turns the stream into a Single holding
                                // the first pinsyncfail or pinsynccomplete. If the stream
                                // completes before either arrives, it fails with
                                // NoSuchElementException.
                                it.filter { msg -> msg == PINSYNCFAIL || msg == PINSYNCCOMPLETE }
                                    .take(1)
                                    .singleOrError()
                            }
                            .timeout(DATA_STREAM_REMOVE_PIN_SYNC_TIME_OUT, TimeUnit.SECONDS)
                            .flatMapCompletable { message ->
                                if (message == PINSYNCCOMPLETE) {
                                    LOG.b("success, the channel return finally success")
                                    Completable.complete()
                                } else {
                                    // This is an Exception, so the catch below converts it into
                                    // Failure instead of letting it escape.
                                    Completable.error(Exception("We had a problem remotely updating Entry Codes on your lock."))
                                }
                            }.await()

                    } catch (e: Exception) {
                        val a1 = Result.Failure(e)
                        LOG.f("error, ${e.message}")
                        return a1
                    }
                    // Reached only after await completes without an error.
                    Result.Success(Unit)

                }
                else -> {
                    LOG.f("error, numRecords < 0 ")
                    Result.Failure(Error("We had a problem remotely updating credentials on your lock."))
                }

            }
        }

        /**
         * Uses the same count rules as checkSyncResult but expects one status per record. For
         * example, with numRecords 3 it collects the first three success, error or conflict
         * statuses and succeeds only if all three are success.
         */
        suspend fun checkUserRemovalResult(
            dataStream: RoutingChannelClient,
            syncRequestResult: SyncRequestResult): Result<Unit> {

            return when {

                syncRequestResult.numRecords == null -> {
                    val a_ = Result.Failure(Error("We had a problem remotely deleting credentials on your lock."))
                    LOG.f("error, numRecordsToDelete is null means server query sync data error")
                    a_
                }
                syncRequestResult.numRecords == 0 -> {
                    //it means the server is all done, the all entry codes are delete
                    LOG.b("success, server query no credential need sync, may other owner already synced")
                    Result.Success(Unit)
                }
                syncRequestResult.numRecords!! > 0 -> {
                    LOG.b("success, Observable channel to get finally result")
                    // This is also the number of statuses to wait for before deciding.
                    val numberOfDataToDelete = syncRequestResult.numRecords!!
                    if (syncRequestResult.channelID == null) {
                        val a_ = Result.Failure(Error("We had a problem remotely deleting credentials on your lock."))
                        LOG.f("error, channelID is not present")
                        return a_
                    }
                    try {
                        // Messages must have both step and status fields; step is only checked for
                        // presence and never read.
                        dataStream.observeData(
                            CredentialSyncDataChannel(
                                syncRequestResult.channelID!!
                            )
                        ).filter { it.has(STEP) && it.has(STATUS) }
                            .map {
                                it.get(STATUS).asString.lowercase()
                            }
                            .to {
                                it.filter { status ->
                                    LOG.b("Filtered json with status:- $status")

                                    // Error and conflict pass the filter, so they count toward
                                    // numberOfDataToDelete just like success does.
                                    when (status) {
                                        ENTRY_CODE_REMOVAL_SUCCESS -> {
                                            LOG.b("Success state received:- $status")
                                            true
                                        }
                                        //Even though we are not listening to these responses, operation would fail if we timeout after attempting to remove all.
                                        ENTRY_CODE_REMOVAL_ERROR, ENTRY_CODE_REMOVAL_CONFLICT -> {
                                            LOG.b("Success state  not received:- $status")
                                            true
                                        }
                                        else -> {
                                            // Any other status is dropped and does not count
                                            // toward the expected total.
                                            false
                                        }
                                    }
                                }
                                    .take(
                                        numberOfDataToDelete.toLong()
                                    )
                                    .toList()
                            }
                            .timeout(DATA_STREAM_MEDIATOR_TIME_OUT, TimeUnit.SECONDS)
                            .flatMapCompletable { jsonArray ->
                                if (!jsonArray.any { status ->
                                        status != ENTRY_CODE_REMOVAL_SUCCESS
                                    }) {
                                    LOG.b("Success removing all entry codes.")
                                    Completable.complete()
                                } else {
                                    // A single error or conflict among the collected statuses
                                    // fails the whole removal, for example success, conflict,
                                    // success.
                                    LOG.b("Unsuccessful to remove all entry codes on all locks")
                                    Completable.error(Exception("We had a problem remotely deleting all Entry Codes on your lock."))
                                }
                            }
                            .await()

                    } catch (e: Exception) {
                        // A timeout, a channel error and the error raised above all end here as
                        // Failure.
                        val a1 = Result.Failure(e)
                        LOG.f("error, ${e.message}")
                        return a1
                    }
                    Result.Success(Unit)
                }
                else -> {
                    // A negative numRecords falls through every earlier branch to this one.
                    LOG.f("error, numRecordsToDelete < 0 ")
                    Result.Failure(Error("We had a problem remotely deleting credentials on your lock."))
                }

            }
        }


    }
}
