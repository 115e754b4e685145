/*
 * Demultiplexes an MPEG-2 program stream. read is called repeatedly, and each call either hands
 * work to a seeker or handles the unit at the current position: a pack header, a system header, a
 * PES packet, or a byte that does not start a start code. PES packets for private stream 1, MPEG
 * audio ids and video ids get a PesReader, created when their stream id first appears and kept in
 * pesReaders until the search window closes. Each PesReader parses header flags and timestamps,
 * feeds its elementary stream reader, and shares the extractor's TimestampAdjuster. init must run
 * before read, because read writes tracks and the seek map to output.
 */
package unnamed;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

/** Extracts data from the MPEG-2 PS container format. */
public final class PsExtractor implements Extractor {

  public static final ExtractorsFactory FACTORY = () -> new Extractor[] {new PsExtractor()};

  /**
   * Sentinel compared with results from timestampAdjuster and scrSeeker to mean "no time known".
   */
  private static final long TIME_UNSET = -9223372036854775807L;
  private static final long LENGTH_UNBOUNDED = -1L;
  private static final int RESULT_CONTINUE = 0;
  private static final int RESULT_END_OF_INPUT = -1;

  /**
   * The new-stream search window: 1,048,576 bytes from the start of input until both audio and
   * video are found, then 8,192 bytes past the last new stream.
   */
  private static final long MAX_SEARCH_LENGTH = 1024 * 1024;
  private static final long MAX_SEARCH_LENGTH_AFTER_STREAMS_FOUND = 8 * 1024;

  private static final int MPEG_PROGRAM_END_CODE = 0x000001B9;
  private static final int PACK_START_CODE = 0x000001BA;
  private static final int SYSTEM_HEADER_START_CODE = 0x000001BB;
  private static final int PRIVATE_STREAM_1 = 0xBD;
  public final SparseArray<PesReader> pesReaders;
  public final TimestampAdjuster timestampAdjuster;
  public final ParsableByteArray packetBuffer;
  public final ScrSeeker scrSeeker;
  @Nullable
  public ScrBinarySeeker seeker;
  public boolean hasVideo;
  public boolean hasAudio;
  public long streamStartPosition;
  public boolean scanFinished;
  public ExtractorOutput output;
  public boolean seekMapSent;

  public PsExtractor() {
    this(new TimestampAdjuster(0));
  }

  public PsExtractor(TimestampAdjuster timestampAdjuster) {
    this.timestampAdjuster = timestampAdjuster;
    packetBuffer = new ParsableByteArray(4096);
    pesReaders = new SparseArray<>();
    scrSeeker = new ScrSeeker();
  }

  @Override
  public void seek(long position, long timeUs) {
    // A reset happens when e() reports TIME_UNSET, or when c() is set, non-zero and different from
    // timeUs; for example, c() equal to 0 never triggers the second branch.
    boolean resetNeeded =
      timestampAdjuster.e() == TIME_UNSET
        || (timestampAdjuster.c() != TIME_UNSET
        && timestampAdjuster.c() != 0
        && timestampAdjuster.c() != timeUs);
    if (resetNeeded) {
      timestampAdjuster.g(timeUs);
    }
    if (seeker != null) {
      seeker.h(timeUs);
    }
    // Every reader clears ptsSeen, so the next packet with a DTS passes it to the adjuster again.
    for (int i = 0; i < pesReaders.size(); i++) {
      pesReaders.valueAt(i).seek();
    }
  }

  @Override
  public void init(ExtractorOutput output) {
    this.output = output;
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition) throws IOException {
    Assertions.i(output);
    long inputLength = input.getLength();
    // For inputs of known length, read hands each call to scrSeeker until its e() reports true;
    // only then does packet parsing start.
    if (inputLength != LENGTH_UNBOUNDED && !scrSeeker.e()) {
      return scrSeeker.g(input, seekPosition);
    }

    // Runs at most once, because of seekMapSent; after that, seeker stays null when no duration
    // was found.
    maybeOutputSeekMap(inputLength);
    if (seeker != null && seeker.d()){
      return seeker.c(input,seekPosition);
    }

    input.c();
    // Fewer than 4 known remaining bytes cannot hold a start code, so input is treated as ended;
    // for unbounded input this check is skipped.
    long availableBytes = inputLength != LENGTH_UNBOUNDED ? inputLength - input.f() : LENGTH_UNBOUNDED;
    if (availableBytes != LENGTH_UNBOUNDED && availableBytes < 4) {
      return RESULT_END_OF_INPUT;
    }
    if (!input.a(packetBuffer.d(), 0, 4, true)){
      return RESULT_END_OF_INPUT;
    }

    packetBuffer.P(0);
    int nextStartCode = packetBuffer.n();
    if (nextStartCode == MPEG_PROGRAM_END_CODE) {
      return RESULT_END_OF_INPUT;
    } else if (nextStartCode == PACK_START_CODE) {
      input.l(packetBuffer.d(), 0, 10);
      packetBuffer.P(9);
      input.j((packetBuffer.D() & 0x07) + 14);
      return RESULT_CONTINUE;
    } else if (nextStartCode == SYSTEM_HEADER_START_CODE) {
      input.l(packetBuffer.d(), 0, 2);
      packetBuffer.P(0);
      // The 6 covers the 4-byte start code plus the 2 bytes just read.
      input.j(packetBuffer.J() + 6);
      return RESULT_CONTINUE;
    } else if (((nextStartCode & (0xFFFFFF00)) >> 8) != 0x000001) {
      input.j(1);
      return RESULT_CONTINUE;
    }

    int streamId = nextStartCode & 0xFF;

    PesReader pesReader = pesReaders.get(streamId);
    if (!scanFinished) {
      ElementaryStreamReader elementaryStreamReader = null;
      if (pesReader == null) {
        // Private stream 1 is 0xBD; the mask 0xE0 matches ids 0xC0 to 0xDF, and the mask 0xF0
        // matches 0xE0 to 0xEF. Any other id gets no reader, and its packets are passed over
        // below. streamStartPosition ends up holding the position of the most recently found
        // stream.
        if (streamId == PRIVATE_STREAM_1) {
          elementaryStreamReader = new PrivateStreamReader();
          hasAudio = true;
          streamStartPosition = input.getPosition();
        } else if ((nextStartCode & 0xE0) == 0xC0) {
          elementaryStreamReader = new MpegAudioReader();
          hasAudio = true;
          streamStartPosition = input.getPosition();
        } else if ((nextStartCode & 0xF0) == 0xE0) {
          elementaryStreamReader = new H262Reader();
          hasVideo = true;
          streamStartPosition = input.getPosition();
        }
        if (elementaryStreamReader != null) {
          elementaryStreamReader.d(
                  output, new PayloadReader.TrackIdInfo(streamId, 256));
          pesReader = new PesReader(elementaryStreamReader, timestampAdjuster);
          pesReaders.put(streamId, pesReader);
        }
      }
      // Stop looking for new streams once past the search window.
      if (input.getPosition()
              > ((hasAudio && hasVideo) ? streamStartPosition + MAX_SEARCH_LENGTH_AFTER_STREAMS_FOUND : MAX_SEARCH_LENGTH)) {
        scanFinished = true;
        output.s();
      }
    }

    input.l(packetBuffer.d(), 0, 2);
    packetBuffer.P(0);
    int pesPacketLength = packetBuffer.J() + 6;
    // Packets without a reader are passed over whole, using the same length plus 6.
    if (pesReader == null) {
      input.j(pesPacketLength);
    } else {
      packetBuffer.L(pesPacketLength);
      input.readFully(packetBuffer.d(), 0, pesPacketLength);
      // The buffer holds the whole packet, start code included; index 6 is the first byte after
      // the start code and the 2-byte length field.
      packetBuffer.P(6);
      pesReader.consume(packetBuffer);
      packetBuffer.O(packetBuffer.b());
    }
    return RESULT_CONTINUE;
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException {
    byte[] scratch = new byte[14];
    input.l(scratch, 0, 14);
    // Match pack start code.
    if (PACK_START_CODE != (((scratch[0] & 0xFF) << 24) | ((scratch[1] & 0xFF) << 16)
            | ((scratch[2] & 0xFF) << 8) | (scratch[3] & 0xFF))) {
      return false;
    }
    // Check fixed bits of the pack header.
    if ((scratch[4] & 0xC4) != 0x44
            || (scratch[6] & 0x04) != 0x04
            || (scratch[8] & 0x04) != 0x04
            || (scratch[9] & 0x01) != 0x01
            || (scratch[12] & 0x03) != 0x03) {
      return false;
    }
    // The low three bits of byte 13 go to g, and the next three bytes must then form a 0x000001
    // prefix.
    input.g(scratch[13] & 0x7);
    input.l(scratch, 0, 3);
    return 0x000001
            == (((scratch[0] & 0xFF) << 16) | ((scratch[1] & 0xFF) << 8) | (scratch[2] & 0xFF));
  }

  @Override
  public void release() {
    // do nothing
  }

  /** Sends a seek map to the output the first time it is called. */
  public final void maybeOutputSeekMap(long inputLength) {
    // The flag is set before output is written, so even a failure later in this method leaves it
    // set and the method is not retried.
    if (!seekMapSent) {
      seekMapSent = true;
      if (scrSeeker.c() != TIME_UNSET) {
        seeker =
                new ScrBinarySeeker(
                        scrSeeker.d(), scrSeeker.c(), inputLength);
        output.p(seeker.b());
      } else {
        // This branch runs only when c() is TIME_UNSET, so the unseekable map carries that value.
        output.p(new SeekMaps.UnseekableSeekMap(scrSeeker.c()));
      }
    }
  }

  public static final class PesReader {

    public final ElementaryStreamReader payloadReader;
    public final TimestampAdjuster timestampAdjuster;
    public final ParsableBitArray bitArray;
    public boolean ptsSeen;
    public long pts;
    public boolean ptsFlag;
    public boolean dtsFlag;
    public int payloadSize;

    public PesReader(ElementaryStreamReader payloadReader, TimestampAdjuster timestampAdjuster) {
      this.payloadReader = payloadReader;
      this.timestampAdjuster = timestampAdjuster;
      this.bitArray = new ParsableBitArray(new byte[64]);
    }

    /**
     * parseHeader works on the first bytes loaded into bitArray and sets payloadSize, which sizes
     * the second load; parsePts then reads that second load, and the rest of data goes to
     * payloadReader.
     */
    public void consume(ParsableByteArray data) throws ParserException {
      data.j(bitArray.a, 0, 3);
      bitArray.p(0);
      parseHeader();
      data.j(bitArray.a, 0, payloadSize);
      bitArray.p(0);
      parsePts();
      payloadReader.f(pts, 4);
      payloadReader.a(data);
      payloadReader.e();
    }

    /**
     * The bit counts 8, 1, 1, 6 and 8 add up to 24, matching the 3 bytes loaded in consume.
     */
    public final void parseHeader() {
      //This parses the PES header
      bitArray.r(8);
      ptsFlag = bitArray.g();
      dtsFlag = bitArray.g();
      bitArray.r(6);
      payloadSize = bitArray.h(8);
    }

    public final void parsePts() {
      // Without ptsFlag, pts stays 0 and that value is passed to the payload reader.
      pts = 0;
      if (ptsFlag) {
        // Timestamps are read as 3-, 15- and 15-bit parts with single bits skipped between them.
        bitArray.r(4);
        long pts = 0;
        // Only the top part needs the long cast: 7 << 30 overflows an int, while a 15-bit value
        // shifted by 15 stays below 2^30. Example: parts 1, 0 and 5 give (1 << 30) | 5 =
        // 1073741829.
        pts |= (long) bitArray.h(3) << 30;
        bitArray.r(1);
        pts |= bitArray.h(15) << 15;
        bitArray.r(1);
        pts |= bitArray.h(15);
        bitArray.r(1);
        // The DTS is read only until the first timestamp has been handled; seek clears ptsSeen so
        // this happens once more.
        if (!ptsSeen && dtsFlag) {
          bitArray.r(4);
          long dts = 0;
          dts |= (long) bitArray.h(3) << 30;
          bitArray.r(1);
          dts |= bitArray.h(15) << 15;
          bitArray.r(1);
          dts |= bitArray.h(15);
          bitArray.r(1);
          timestampAdjuster.b(dts);
          ptsSeen = true;
        }
        // Assigns the field; the local pts above shadows it.
        this.pts = timestampAdjuster.b(pts);
      }
    }


    public void seek() {
      ptsSeen = false;
      payloadReader.c();
    }
  }
}
