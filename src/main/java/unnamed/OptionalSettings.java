/*
 * Copies five optional values out of a RecordReader once, at construction, into public final
 * fields, and exposes each through a nullable getter carrying its tag, numbered 1 to 5 in field
 * order.
 */
package unnamed;

import androidx.annotation.Nullable;

/**
 * Holds optional values copied from a {@link RecordReader}; each getter carries its field tag.
 */
public final class OptionalSettings {
    public final Long longValue;
    public final ModelStatus status;
    public final Boolean firstFlag;
    public final Boolean secondFlag;
    public final Boolean thirdFlag;

    /**
     * The context argument is never read; each field comes from a static RecordReader helper
     * applied to r.
     */
    public OptionalSettings(RecordReader r, RecordContext context) {
        this.longValue = RecordReader.longValueOf(r);
        this.status = RecordReader.statusOf(r);
        this.firstFlag = RecordReader.firstFlagOf(r);
        this.secondFlag = RecordReader.secondFlagOf(r);
        this.thirdFlag = RecordReader.thirdFlagOf(r);
    }

    /**
     * May return null; the stored value is passed back with no default in its place.
     */
    @Nullable
    @ProtoTag(tag = 1)
    public final Long getLongValue() {
        return this.longValue;
    }

    @Nullable
    @ProtoTag(tag = 2)
    public final ModelStatus getStatus() {
        return this.status;
    }

    @Nullable
    @ProtoTag(tag = 3)
    public final Boolean getFirstFlag() {
        return this.firstFlag;
    }

    @Nullable
    @ProtoTag(tag = 4)
    public final Boolean getSecondFlag() {
        return this.secondFlag;
    }

    @Nullable
    @ProtoTag(tag = 5)
    public final Boolean getThirdFlag() {
        return this.thirdFlag;
    }
}
