/*
 * Turns a Uri into InputStream load data when UriLoadSupport accepts both the Uri and the
 * requested size. The load data is keyed by a SourceKey of the Uri and fetched through
 * UriFetchers. The nested Factory builds a fresh loader from its stored context on every call.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.io.InputStream;

/**
 * Loads an {@link InputStream} for a {@link Uri}.
 */
public class UriStreamLoader implements DataLoader<Uri, InputStream> {
    public final Context context;

    public UriStreamLoader(Context context) {
        // Keeping the application context avoids holding on to a shorter-lived context such as an
        // Activity.
        this.context = context.getApplicationContext();
    }

    @Override
    public DataLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height,
                                                          @NonNull LoadOptions options) {
        if (!UriLoadSupport.isSupportedSize(width, height)) {
            // Returning null signals that this loader cannot serve the request at this size.
            return null;
        }
        return new DataLoader.LoadData<>(new SourceKey(uri), UriFetchers.create(context, uri));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return UriLoadSupport.isSupportedUri(uri);
    }

    public static class Factory implements DataLoaderFactory<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public DataLoader<Uri, InputStream> build(MultiLoaderFactory multiFactory) {
            // The multi-loader factory is not used, because the loader needs only the context.
            return new UriStreamLoader(context);
        }

    }
}
