/*
 * Wraps a media extractor together with the format and timestamp adjuster it was made with. read,
 * resetPosition and attachOutput pass through to the wrapped extractor. isReusable and isAudioOnly
 * sort it by its concrete class. recreate builds a fresh wrapper for types that are not reusable,
 * keeping the same format and adjuster.
 */
package unnamed;

import androidx.annotation.VisibleForTesting;

import com.google.android.exoplayer2.Format;

import java.io.IOException;

public final class ExtractorWrapper implements StreamExtractor {
    /**
     * One static holder is shared by every wrapper, and read never inspects it after extract fills
     * it.
     */
    public static final PositionHolder POSITION_HOLDER = new PositionHolder();
    @VisibleForTesting
    public final Extractor extractor;
    public final Format format;
    public final TimestampAdjuster timestampAdjuster;

    public ExtractorWrapper(Extractor extractor, Format format, TimestampAdjuster timestampAdjuster) {
        this.extractor = extractor;
        this.format = format;
        this.timestampAdjuster = timestampAdjuster;
    }

    @Override
    public boolean read(ExtractorInput extractorInput) throws IOException {
        // Returns true only when extract returns 0; any other result code gives false.
        return this.extractor.extract(extractorInput, POSITION_HOLDER) == 0;
    }

    @Override
    public void resetPosition() {
        // Seeks the extractor back to position 0 with a time of 0.
        this.extractor.seek(0L, 0L);
    }

    @Override
    public void attachOutput(ExtractorOutput extractorOutput) {
        this.extractor.init(extractorOutput);
    }

    /**
     * Only the two MP4 extractor types count as reusable; every other type must be rebuilt through
     * recreate.
     */
    @Override
    public boolean isReusable() {
        Extractor extractor = this.extractor;
        return (extractor instanceof FragmentedMp4Extractor) || (extractor instanceof Mp4Extractor);
    }

    @Override
    public boolean isAudioOnly() {
        Extractor extractor = this.extractor;
        return (extractor instanceof OggExtractor) || (extractor instanceof RawExtractor) || (extractor instanceof WavExtractor) || (extractor instanceof AdtsExtractor);
    }

    @Override
    public StreamExtractor recreate() {
        Extractor extractor;
        // Calling this on a reusable (MP4) wrapper fails the state check before any extractor is
        // built.
        Assertions.checkState(!isReusable());
        Extractor extractor2 = this.extractor;
        if (extractor2 instanceof TsExtractor) {
            // The TS extractor is rebuilt with the format's i value and the same timestamp
            // adjuster instance, so the new wrapper shares the old one's timing.
            extractor = new TsExtractor(this.format.i, this.timestampAdjuster);
        } else if (extractor2 instanceof OggExtractor) {
            extractor = new OggExtractor();
        } else if (extractor2 instanceof RawExtractor) {
            extractor = new RawExtractor();
        } else if (extractor2 instanceof WavExtractor) {
            extractor = new WavExtractor();
        } else if (extractor2 instanceof AdtsExtractor) {
            extractor = new AdtsExtractor();
        } else {
            // Types outside the five handled here cannot be recreated and produce an exception
            // naming the extractor's class.
            String simpleName = this.extractor.getClass().getSimpleName();
            throw new IllegalStateException("Unexpected extractor type for recreation: " + simpleName);
        }
        return new ExtractorWrapper(extractor, this.format, this.timestampAdjuster);
    }
}
