/*
 * Ten int slots with a bit mask of which slots have been set, plus two masks that keep bit 0 and
 * bit 1 of the flag passed with each set.
 */
package unnamed;

public final class FlaggedIntArray {

    public final int[] values = new int[10];
    public int flags;
    public int flagsLow;
    public int flagsHigh;

    public int getValue(int index) {
        return values[index];
    }

    public int getSecondValue() {
        // Returns -1 when slot 1 was never set.
        return (flags & (1 << 1)) != 0 ? values[1] : -1;
    }

    public int getFifthValueOrDefault(int default_) {
        return (flags & (1 << 5)) != 0 ? values[5] : default_;
    }

    /**
     * Indices 10 to 31 always give false, since setValue ignores them.
     */
    public boolean hasValue(int index) {
        return (flags & (1 << index)) != 0;
    }

    public FlaggedIntArray setValue(int index, int flag, int value) {
        // Indices past the last slot are ignored, and the same instance is returned unchanged.
        if (index >= values.length) return this;
        int mask = (1 << index);
        flags |= mask;
        // Flag 3 sets the slot's bit in both masks, flag 2 only in flagsHigh, and flag 0 clears it
        // in both.
        if ((flag & 1) != 0) flagsLow |= mask;
        else flagsLow &= ~mask;
        if ((flag & 2) != 0) flagsHigh |= mask;
        else flagsHigh &= ~mask;
        values[index] = value;
        return this;
    }

    public int getCount() {
        // Counts set slots, so setting the same index twice counts once.
        return Integer.bitCount(flags);
    }
}
