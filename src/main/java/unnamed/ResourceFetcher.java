package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.io.IOException;

/**
 * Implementations may block, so fetch must run on a worker thread; read failures surface as
 * IOException.
 */
public interface ResourceFetcher {

    /**
     * Fetches a resource with given name.
     *
     * @param resourceName Name of the resource.
     * @return a {@link Resource2}
     */
    @WorkerThread
    @NonNull
    Resource2 fetch(@NonNull String resourceName)
            throws IOException;
}
