package unnamed;

import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;

public abstract class CodedReader {
   /**
    * Volatile so a changed default is seen by readers created later. Existing readers keep the
    * limit they copied at construction.
    */
   public static volatile int DEFAULT_RECURSION_LIMIT = 100;
   public final int recursionLimit;
   public Object userData;

   public int depth;

   public int nestingDepth;

   /**
    * buf is not stored here; subclasses hold the data.
    */
   public CodedReader(byte[] buf) {
      this.recursionLimit = DEFAULT_RECURSION_LIMIT;
   }

   public static CodedReader parseFrom(final byte[] data, final int off, final int len) {
      return CodedReader.createStream(data, 0, len, false);
   }

    /**
     * Bounds the reader to len bytes. The checked parse exception from pushLimit is rethrown
     * unchecked so callers need not declare it.
     */
    public static CodedReader createStream(byte[] buf, int off, int len, boolean bufferIsImmutable) {
        BaseArrayReader instance = new ArrayInputReader(buf, off, len, bufferIsImmutable, null);
        try {
            instance.pushLimit(len);
            return instance;
        } catch (InvalidProtocolBufferException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

   // ZigZag decoding: maps unsigned encoded values back to signed ones.
   public static int decodeZigZag32(final int n) {
      // Example: 0→0, 1→-1, 2→1, 3→-2. The unsigned shift keeps the sign bit from spreading before
      // the xor.
      return n >>> 1 ^ -(n & 1);
   }

   public static long decodeZigZag64(final long n) {
      return n >>> 1 ^ -(n & 1L);
   }

   public final void checkRecursionLimit() throws InvalidProtocolBufferException {
      // depth and nestingDepth together count the current levels. Reaching recursionLimit, 100 by
      // default, fails before going deeper.
      if (this.depth + this.nestingDepth >= this.recursionLimit) {
         throw new InvalidProtocolBufferException("Protocol message had too many levels of nesting.  May be malicious.  Use setRecursionLimit() to increase the recursion depth limit.");
      }
   }

   public final void verifyAtEnd() throws InvalidProtocolBufferException {
      // Only at the outermost level must the last tag read be 0, meaning the end of input.
      if (this.nestingDepth == 0) {
         this.checkLastTagWas(0);
      }

   }

   // Skips fields until an end tag (0) is read or a field cannot be skipped.
   public final void skipMessage() throws IOException {
      int tag;
      boolean more;
      do {
         if ((tag = this.readTag()) == 0) {
            return;
         }

         // Each skipped field counts as one level, so nested groups stay bounded by the recursion
         // limit.
         this.checkRecursionLimit();
         this.nestingDepth++;
         // A false result from skipField ends the loop; so does a 0 tag.
         more = this.skipField(tag);
         this.nestingDepth--;
      } while (more);
   }

   public abstract void popLimit(int oldLimit);

   public abstract void checkLastTagWas(int value) throws InvalidProtocolBufferException;

   public abstract boolean skipField(int tag) throws IOException;

   public abstract int readTag() throws IOException;

   public abstract int readEnum() throws IOException;

   public abstract int readInt32() throws IOException;

   public abstract boolean isAtEnd() throws IOException;

   public abstract double readDouble() throws IOException;

   public abstract float readFloat() throws IOException;

   public abstract long readUInt64() throws IOException;

   public abstract long readInt64() throws IOException;

   public abstract int readUInt32() throws IOException;

   public abstract long readFixed64() throws IOException;

   public abstract int readFixed32() throws IOException;

   public abstract boolean readBool() throws IOException;

   public abstract String readString() throws IOException;

   public abstract String readStringRequireUtf8() throws IOException;

   public abstract ByteSequence readBytes() throws IOException;

   public abstract byte[] readByteArray() throws IOException;

   public abstract int readSFixed32() throws IOException;

   public abstract long readSFixed64() throws IOException;

   public abstract int readSInt32() throws IOException;

   public abstract long readSInt64() throws IOException;

   public abstract int readRawVarint32() throws IOException;

   public abstract int getBytesUntilLimit();

   public abstract int pushLimit(int byteLimit) throws InvalidProtocolBufferException;

   public abstract int getLastTag();

}
