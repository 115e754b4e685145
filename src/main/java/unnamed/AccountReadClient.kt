/*
 * Runs account operations as read calls on a GoogleApi built from AccountReadApi with no options
 * and default settings. Each call is built with all account features, a remote action and a method
 * key, passed to doRead, and awaited by the suspending method. sync uses SyncRemoteCall.INSTANCE,
 * while fetchState and loadAccount use companion helpers that cast the client's service to
 * DeviceService and complete the call with its state.
 */
package unnamed

import android.accounts.Account
import android.content.Context
import android.os.RemoteException
import com.google.android.gms.common.api.Api
import com.google.android.gms.common.api.GoogleApi
import com.google.android.gms.common.api.Status

/** An [AccountService] whose calls run as reads on a [GoogleApi]. */
internal class AccountReadClient(context: Context) :
  GoogleApi<Api.ApiOptions.NoOptions>(
    context,
    AccountReadApi.get(),
    Api.ApiOptions.NO_OPTIONS,
    GoogleApi.Settings.DEFAULT_SETTINGS,
  ),
  AccountService {

  override suspend fun sync() =
    doRead(
      ReadCall.builder()
        .setFeatures(AccountFeatures.ALL)
        .run(SyncRemoteCall.INSTANCE)
        .setMethodKey(31727)
        .build()
    ).await()

  override suspend fun fetchState() =
    doRead(
      ReadCall.builder()
        .setFeatures(AccountFeatures.ALL)
        .run { client, completer -> readList(client, completer) }
        .setMethodKey(31732)
        .build()
    ).await()

  override suspend fun loadAccount(account: Account) =
    doRead(
      ReadCall.builder()
        .setFeatures(AccountFeatures.ALL)
        .run { client, completer ->
          readListForAccount(account, client, completer)
        }
        .setMethodKey(31733)
        .build()
    ).await()

  companion object {
    @JvmStatic
    @Throws(RemoteException::class)
    fun readList(client: AccountServiceClient, completer: ResultCompleter<*>) {
      // A service that rejects the read with UnsupportedOperationException fails the call through
      // the completer instead of throwing; a RemoteException still propagates to the caller.
      try {
        val deviceService = client.getService() as DeviceService
        completer.setResult(deviceService.getState())
      } catch (e: UnsupportedOperationException) {
        completer.setException(StatusErrors.fromStatus(Status.x))
      }
    }

    @JvmStatic
    @Throws(RemoteException::class)
    fun readListForAccount(
      account: Account,
      client: AccountServiceClient,
      completer: ResultCompleter<*>
    ) {
      // Same as readList, but the state is read for the given account.
      try {
        val deviceService = client.getService() as DeviceService
        completer.setResult(deviceService.getStateForAccount(account))
      } catch (e: UnsupportedOperationException) {
        completer.setException(StatusErrors.fromStatus(Status.x))
      }
    }
  }
}
