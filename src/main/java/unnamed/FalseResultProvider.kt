/*
 * A private SyncCall whose call always succeeds with false.
 */
package unnamed

private object FalseResultProvider : SyncCall {
    override suspend fun call(): Result<Boolean> {
        return Result.success(false)
    }
}
