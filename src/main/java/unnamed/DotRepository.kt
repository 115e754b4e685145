package unnamed

import com.bradalia.luna.utils.Result

/**
 * Pairs a Dot with its lock on the server (DotViewModel). No file names its server route, so the
 * tree has no implementation.
 */
interface DotRepository {
    suspend fun pair(request: PairingRequest): Result<Unit>
}
