/*
 * Combines a source key and a signature key into one cache key. The digest is fed by both keys in
 * a fixed order, and equality and hashing both depend on both keys, so two instances match only
 * when their sources and their signatures both match.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.security.MessageDigest;

/**
 * A simple object that transparently combines two keys.
 */
public final class DataCacheKey implements DigestKey {

    public DataCacheKey(DigestKey sourceKey, DigestKey signature) {
        this.sourceKey = sourceKey;
        this.signature = signature;
    }

    public final DigestKey sourceKey;
    public final DigestKey signature;

    @Override
    public void updateDigest(@NonNull MessageDigest messageDigest) {
        // Order matters: source first, then signature; swapping them would feed different digest
        // bytes for the same pair of keys.
        sourceKey.updateDigest(messageDigest);
        signature.updateDigest(messageDigest);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DataCacheKey)) {
            return false;
        }
        DataCacheKey other = (DataCacheKey) obj;
        return sourceKey.equals(other.sourceKey)
                && signature.equals(other.signature);
    }

    @Override
    public int hashCode() {
        int result = sourceKey.hashCode();
        // The multiply-by-31 combine makes the result depend on order, so swapping the two keys
        // generally gives a different hash.
        result = 31 * result + signature.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DataCacheKey{"
                + "sourceKey=" + sourceKey
                + ", signature=" + signature
                + '}';
    }
}
