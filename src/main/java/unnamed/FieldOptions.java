/*
 * Immutable value holding seven option fields taken from a builder. Getters expose five of them,
 * each tagged with a field number, and equality and hashing cover all seven.
 */
package unnamed;

import androidx.annotation.Nullable;

public final class FieldOptions {

    public final Status2 identifier;
    public final Boolean noticeFlag;
    public final Boolean enabled;
    public final Hint hint;
    public final Schedule schedule;
    public final Limit primaryLimit;
    public final Limit secondaryLimit;

    /**
     * noticeFlag and hint are set to null here, and the other five fields come from the builder's
     * static accessors.
     */
    public FieldOptions(FieldOptionsBuilder builder, FieldOptionsTemplate template) {
        this.identifier = FieldOptionsBuilder.identifierOf(builder);
        this.noticeFlag = null;
        this.enabled = FieldOptionsBuilder.enabledOf(builder);
        this.hint = null;
        this.schedule = FieldOptionsBuilder.scheduleOf(builder);
        this.primaryLimit = FieldOptionsBuilder.primaryLimitOf(builder);
        this.secondaryLimit = FieldOptionsBuilder.secondaryLimitOf(builder);
    }

    /**
     * The getters use tags 1, 3, 5, 6 and 7, and no getter carries tag 2 or 4.
     */
    @Nullable
    @FieldTag(tag = 6)
    public final Limit getPrimaryLimit() {
        return primaryLimit;
    }

    @Nullable
    @FieldTag(tag = 7)
    public final Limit getSecondaryLimit() {
        return secondaryLimit;
    }

    @Nullable
    @FieldTag(tag = 1)
    public final Status2 getIdentifier() {
        return identifier;
    }

    @Nullable
    @FieldTag(tag = 5)
    public final Schedule getSchedule() {
        return schedule;
    }

    @Nullable
    @FieldTag(tag = 3)
    public final Boolean getEnabled() {
        return enabled;
    }

    @Override
    public final boolean equals(@Nullable Object obj) {
        if (obj == this) {
            return true;
        }

        // Also returns false for null, since instanceof fails on null.
        if (!(obj instanceof FieldOptions)) {
            return false;
        }

        FieldOptions that = (FieldOptions) obj;
        // Compares all seven fields, including the two that this constructor always leaves null.
        return Objects.equal(this.identifier, that.identifier)
                && Objects.equal(this.noticeFlag, that.noticeFlag)
                && Objects.equal(this.enabled, that.enabled)
                && Objects.equal(this.hint, that.hint)
                && Objects.equal(this.schedule, that.schedule)
                && Objects.equal(this.primaryLimit, that.primaryLimit)
                && Objects.equal(this.secondaryLimit, that.secondaryLimit);
    }

    @Override
    public final int hashCode() {
        // Hashes the same seven fields that equals compares, so equal instances always share a
        // hash.
        return Objects.hash(this.identifier, this.noticeFlag, this.enabled, this.hint, this.schedule, this.primaryLimit, this.secondaryLimit);
    }
}
