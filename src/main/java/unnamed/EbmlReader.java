package unnamed;

import java.io.IOException;

/**
 * Checks whether an input starts with an EBML header.
 */
public final class EbmlReader
{
	/**
	 * Largest element size that is skipped.
	 */
	private static final long MAX_INTEGER_VALUE = 2147483647L;

	/**
	 * EBML header element Id.
	 */
	private static final int ID_EBML = 440786851;
	/**
	 * Maximum number of bytes searched for the EBML header element Id.
	 */
	private static final int EBML_DESCRIPTION_LENGTH = 1024;

	public final ParsableByteArray scratch = new ParsableByteArray(8);

	public int position;

	/**
	 * Reads {@code VINT} (a variable length integer) and advances {@link #position} by its length.
	 *
	 * @return Variable length integer or {@link Long#MIN_VALUE} in case of error.
	 */
	public final long readVarInt(ExtractorInput input) throws IOException
	{
		input.peekFully(scratch.getData(), 0, 1);

		// Unsigned value; the highest set bit marks the length. For example, bytes 0x40 0x02 give
		// length 1 and value 2.
		int firstByte = scratch.getData()[0] & 0xFF;
		if (firstByte == 0)
		{
			// In this case, no leading bits were found.
			return Long.MIN_VALUE;
		}
		int mask = 0x80;
		// Number of extra bytes == left-shifts before mask matches the first byte.
		int length = 0;
		while ((firstByte & mask) == 0)
		{
			mask >>= 1;
			length++;
		}
		// Now we know number of extra bytes, it is time to actually load full integer.
		firstByte &= ~mask;
		input.peekFully(scratch.getData(), 1, length);
		for (int i = 0; i < length; i++)
		{
			firstByte <<= 8;
			firstByte += scratch.getData()[i + 1] & 0xFF;
		}
		// Advances past the marker byte plus the extra bytes.
		position += 1 + length;

		return firstByte;
	}

	/**
	 * Searches the first bytes of the input for the EBML header element and peeks over its child
	 * elements.
	 *
	 * <p>The position will be set by this method.
	 *
	 * @param input The input to read from.
	 * @return True for success. Otherwise, false.
	 * @throws IOException If an error occurred reading from the input.
	 */
	public boolean readHeader(ExtractorInput input) throws IOException
	{
		long inputLimit = input.getLength();
		// Searches 1024 bytes, or the whole input if its length is known and shorter.
		final int bytesToRead = (int) ((inputLimit == -1 || inputLimit > EBML_DESCRIPTION_LENGTH)
				? EBML_DESCRIPTION_LENGTH
				: inputLimit);
		input.peekFully(scratch.getData(), 0, 4);
		long id = scratch.readUnsignedInt();
		// position counts bytes from the peek start; the first 4-byte id window ends here.
		position = 4;
		while (id != ID_EBML)
		{
			if (++position == bytesToRead)
			{
				return false;
			}
			input.peekFully(scratch.getData(), 0, 1);
			// Slides the id window forward by one byte.
			id = (id << 8) & 0xFFFFFF00L;
			id |= (long) (scratch.getData()[0] & 0xFF);
		}

		long headerSize = readVarInt(input);
		long headerEnd = position + headerSize;
		// Fails on an invalid size, or when the header would reach or pass the known input end.
		if (headerSize == Long.MIN_VALUE || (inputLimit != -1 && headerEnd >= inputLimit))
		{
			return false;
		}
		while (position < headerEnd)
		{
			// Read id.
			if (readVarInt(input) == Long.MIN_VALUE)
			{
				return false;
			}
			// Read element size.
			long elementSize = readVarInt(input);
			// Rejects sizes outside 0..Integer.MAX_VALUE, so the int cast below cannot overflow.
			if (elementSize < 0 || elementSize > MAX_INTEGER_VALUE)
			{
				return false;
			}
			// Skip element.
			if (elementSize != 0)
			{
				int sizeInt = (int) elementSize;
				input.advancePeekPosition(sizeInt);
				position += sizeInt;
			}
		}
		// Children must end exactly at the header end; an overshoot fails.
		return position == headerEnd;
	}
}
