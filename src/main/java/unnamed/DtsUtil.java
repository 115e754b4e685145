package unnamed;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Utility methods for parsing DTS frames.
 */
public final class DtsUtil {

  /**
   * Maps AMODE to the number of channels.
   */
  public static final int[] CHANNEL_COUNTS =
      new int[] {1, 2, 2, 2, 2, 3, 3, 4, 4, 5, 6, 6, 6, 7, 8, 8};

  /**
   * Maps SFREQ to the sampling frequency in Hz.
   */
  public static final int[] SAMPLE_RATES =
      new int[] {
          -1, 8000, 16000, 32000, -1, -1, 11025, 22050, 44100, -1, -1, 12000, 24000, 48000, -1, -1
      };

  /**
   * Maps RATE to 2x the bitrate in kbit/s.
   */
  public static final int[] BITRATES =
      new int[] {
          64, 112, 128, 192, 224, 256, 384, 448,
          512, 640, 768, 896, 1024, 1152, 1280, 1536,
          1920, 2048, 2304, 2560, 2688, 2816, 2823, 2944,
          3072, 3840, 4096, 6144, 7680
      };

  /**
   * Returns the frame size read from the header of a DTS frame.
   *
   * @param frameData Contains the audio frame.
   * @return The frame size given by the header.
   */
  public static int getFrameSampleCount(byte[] frameData) {
    // Reads a field split across three header bytes and adds one. Frames with an 0xFF first byte
    // need at least 10 bytes and all others at least 8, since index 9 or 7 is read.
    int frameSize;
    boolean uses14BitPerWord = false;
    // The first sync byte picks the layout: 0xFE is 16-bit little endian, 0xFF is 14-bit little
    // endian, 0x1F is 14-bit big endian, and any other byte is read as 16-bit big endian.
    switch (frameData[0]) {
      case (byte) 0xFE:
        // 16 bits, little endian.
        frameSize = ((frameData[4] & 0x03) << 12 | (frameData[7] & 0xFF) << 4
            | (frameData[6] & 0xF0) >> 4) + 1;
        break;
      case (byte) 0xFF:
        // 14 bits, little endian.
        frameSize = ((frameData[7] & 0x03) << 12 | (frameData[6] & 0xFF) << 4
            | (frameData[9] & 0x3C) >> 2) + 1;
        uses14BitPerWord = true;
        break;
      case (byte) 0x1F:
        // 14 bits, big endian.
        frameSize = ((frameData[6] & 0x03) << 12 | (frameData[7] & 0xFF) << 4
            | (frameData[8] & 0x3C) >> 2) + 1;
        uses14BitPerWord = true;
        break;
      default:
        // All other cases correspond to 16 bits, big-endian.
        frameSize = ((frameData[5] & 0x03) << 12 | (frameData[6] & 0xFF) << 4
            | (frameData[7] & 0xF0) >> 4) + 1;
        break;
    }
    // 14-bit frames hold 14 bits in every 16-bit word.
    return uses14BitPerWord ? frameSize * 16 / 14 : frameSize;
  }

  /**
   * Returns a bit reader over the given DTS frame, with the bytes in big endian order and, for
   * 14-bit frames, the 14 bits of each 16-bit word packed together.
   *
   * @param frame The DTS frame to read.
   * @return A reader over the normalized frame data.
   */
  public static ParsableBitArray prepareBitReader(byte[] frame) {
    // The DTS frame sync word can indicate the frame's endianness, and may need byte-swapping.
    if (frame[0] == 0x7F) {
      // 16-bit big-endian frames need no rewriting, so the caller's array is read directly without
      // a copy.
      return new ParsableBitArray(frame);
    }
    // The array is copied so that swapping and packing never change the caller's frame.
    frame = Arrays.copyOf(frame, frame.length);
    if (isSwappedSyncWord(frame)) {
      // Swaps each pair of bytes. An odd trailing byte stays in place.
      for (int i = 0; i < frame.length - 1; i += 2) {
        byte temp = frame[i];
        frame[i] = frame[i + 1];
        frame[i + 1] = temp;
      }
    }
    ParsableBitArray bitArray = new ParsableBitArray(frame);
    // After the swap, a 14-bit little-endian frame also starts with 0x1F, so both 14-bit layouts
    // are packed here.
    if (frame[0] == (byte) 0x1F) {
      // The 14 bits of each sample sit in the lower 14 bits of 16-bit words. Skip the 2 upper
      // bits of every word and pack the remaining bits.
      ParsableBitArray scratchBits = new ParsableBitArray(frame);
      // The packed bits are written into the same array that scratchBits reads. Each pass reads 16
      // bits and writes 14. Fewer than 16 trailing bits are left as they are.
      while (scratchBits.bitsLeft() >= 16) {
        scratchBits.skipBits(2);
        bitArray.putInt(scratchBits.readBits(14), 14);
      }
    }

    // Rewinds the reader so parsing starts at the first byte of the frame.
    bitArray.reset(frame);
    return bitArray;
  }

  /**
   * Returns whether the frame's sync word shows little endian byte order, 16 bits or 14 bits.
   *
   * @param frame The frame to check.
   */
  public static boolean isSwappedSyncWord(byte[] frame) {
    // Both little-endian sync words start with 0xFF or 0xFE. After a pairwise swap they start with
    // 0x1F or 0x7F.
    return frame[0] == (byte) 0xFF || frame[0] == (byte) 0xFE;
  }

  /**
   * Returns whether the provided word is a DTS sync word.
   *
   * @param word The input word.
   * @return Whether the word is a DTS sync word.
   */
  public static boolean isDtsSyncWord(int word) {
    // In order: 16-bit big endian, 16-bit little endian, 14-bit big endian, 14-bit little endian.
    return word == 0x7FFE8001 || word == 0xFE7F0180 || word == 0x1FFFE800 || word == 0xFF1F00E8;
  }

  /**
   * Returns 32 times the block count plus one, read from the frame header at the buffer's
   * position.
   */
  public static int getFrameSizeFromBuffer(ByteBuffer buffer) {
    // Reads at absolute offsets from position(), so the buffer's position is not moved. The 7-bit
    // field gives at most (127 + 1) * 32 = 4096. For example, a field of 15 gives 512.
    int frameSize;
    int offset = buffer.position();
    switch (buffer.get(offset)) {
      case (byte) 0xFE:
        frameSize = (buffer.get(offset + 5) & 0x01) << 6 | (buffer.get(offset + 4) & 0xFC) >> 2;
        break;
      case (byte) 0xFF:
        frameSize = (buffer.get(offset + 4) & 0x07) << 4 | (buffer.get(offset + 7) & 0x3C) >> 2;
        break;
      case (byte) 0x1F:
        frameSize = (buffer.get(offset + 5) & 0x07) << 4 | (buffer.get(offset + 6) & 0x3C) >> 2;
        break;
      default:
        frameSize = (buffer.get(offset + 4) & 0x01) << 6 | (buffer.get(offset + 5) & 0xFC) >> 2;
        break;
    }
    frameSize++;
    return frameSize * 32;
  }

  /**
   * Returns 32 times the block count plus one, read from the frame header.
   */
  public static int getFrameSize(byte[] frame) {
    // Uses the same offsets as getFrameSizeFromBuffer, taken from index 0 of the array.
    int frameSize;
    switch (frame[0]) {
      case (byte) 0xFE:
        frameSize = (frame[5] & 0x01) << 6 | (frame[4] & 0xFC) >> 2;
        break;
      case (byte) 0xFF:
        frameSize = (frame[4] & 0x07) << 4 | (frame[7] & 0x3C) >> 2;
        break;
      case (byte) 0x1F:
        frameSize = (frame[5] & 0x07) << 4 | (frame[6] & 0x3C) >> 2;
        break;
      default:
        frameSize = (frame[4] & 0x01) << 6 | (frame[5] & 0xFC) >> 2;
        break;
    }
    frameSize++;
    return frameSize * 32;
  }

  /**
   * Returns a DTS format parsed from a DTS header.
   *
   * @param frame The header bytes to parse.
   * @param trackId The track identifier to set on the format, or null.
   * @param language The language to set on the format, or null.
   * @param drmInitData {@link DrmInitData} to be included in the format.
   * @return The DTS format parsed from data in the header.
   */
  public static Format createDtsFormat(byte[] frame, @Nullable String trackId,
                                              @Nullable String language, @Nullable DrmInitData drmInitData) {
    ParsableBitArray frameBits = prepareBitReader(frame);
    // Skips the 60 header bits that come before the 6-bit AMODE field.
    frameBits.skipBits(60);
    int channelCountModifier = CHANNEL_COUNTS[frameBits.readBits(6)];
    // Unused SFREQ codes map to -1, and that value is passed on as the sample rate.
    int sampleRate = SAMPLE_RATES[frameBits.readBits(4)];
    int rate = frameBits.readBits(5);
    // RATE codes 29 to 31 have no entry in the table and give -1. For example, code 15 gives 1536
    // * 1000 / 2 = 768000.
    int bitrate = rate >= BITRATES.length ? -1
        : (BITRATES[rate] * 1000) / 2; // Halve because we have 2 x bitrate in the table.
    frameBits.skipBits(10);
    // A nonzero 2-bit field adds one channel. For example, AMODE 9 gives 5 channels, or 6 with
    // that field set.
    int channelCount = channelCountModifier + ((frameBits.readBits(2) > 0) ? 1 : 0);
    return new Format.Builder()
        .S(trackId)
        .e0("audio/vnd.dts")
        .G(bitrate)
        .H(channelCount)
        .f0(sampleRate)
        .M(drmInitData)
        .V(language)
        .E();
  }
}
