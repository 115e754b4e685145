/*
 * Reports exactly one period and answers every cue lookup with the list given at construction.
 * That list is stored as passed, not copied.
 */
package unnamed;

import java.util.List;

/** A {@link CueTimeline} that returns the same cues for every time. */
public final class FixedCueProvider implements CueTimeline {

    public final List<CueEntry> cues;

    public FixedCueProvider(List<CueEntry> cues) {
        this.cues = cues;
    }

    @Override
    public int getPeriodCount() {
        return 1;
    }

    @Override
    public long getTimeUs(int periodIndex) {
        return 0L;
    }

    @Override
    public int getIndex(long timeUs) {
        // Returns -1 for every time, while getTimeUs gives 0 for any index.
        return -1;
    }

    @Override
    public List<CueEntry> getCues(long timeUs) {
        return cues;
    }
}
