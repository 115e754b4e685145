/*
 * Collects settings for an IntegrityRequest and builds it. build requires setAllowTestKeys and
 * setGoogleOrPlatformOnly to have been called, and throws IllegalStateException otherwise. The
 * package name may be left null.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class IntegrityRequestBuilder {

    public String packageName = null;
    /**
     * Boxed so that null can mean not yet set, which build checks.
     */
    @Nullable
    public Boolean allowTestKeys = null;
    @Nullable
    public Boolean googleOrPlatformOnly = null;

    public IntegrityRequestBuilder(byte[] marker) {}

    public final IntegrityRequestBuilder setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public final IntegrityRequestBuilder setAllowTestKeys(boolean allowTestKeys) {
        this.allowTestKeys = allowTestKeys;
        return this;
    }

    public final IntegrityRequestBuilder setGoogleOrPlatformOnly(boolean googleOrPlatformOnly) {
        this.googleOrPlatformOnly = googleOrPlatformOnly;
        return this;
    }

    public final IntegrityRequest build() {
        if (allowTestKeys == null) {
            throw new IllegalStateException("allowTestKeys must be set");
        }
        if (googleOrPlatformOnly == null) {
            throw new IllegalStateException("isGoogleOrPlatformOnly must be set");
        }
        // The other constructor flags are fixed to false and the last argument to null, so only
        // the three settable values vary.
        return new IntegrityRequest(packageName, allowTestKeys, false, false, googleOrPlatformOnly, false, null);
    }
}
