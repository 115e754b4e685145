/*
 * Collects everything written into a SegmentedTextBuffer drawn from a BufferPool and hands it back
 * as one string through drain, which also releases the storage. Every write and append overload
 * forwards straight to the buffer. close and flush do nothing, so the text stays buffered until
 * drain is called.
 */
package unnamed;

import java.io.Writer;

/** Similar to {@link java.io.StringWriter}, but backed by a {@link SegmentedTextBuffer}. */
public final class ReusableStringWriter extends Writer {
  public final SegmentedTextBuffer buffer;

  public ReusableStringWriter(BufferPool imports) {
    this.buffer = new SegmentedTextBuffer(imports);
  }

  /** Returns the accumulated string and releases the buffer's storage. */
  public String drain() {
    String s = buffer.contentsAsString();
    // The contents are read before the release because releasing gives up the storage that holds
    // them.
    buffer.releaseBuffers();
    return s;
  }

  @Override
  public void close() {}

  @Override
  public void flush() {}

  @Override
  public void write(char[] buf) {
    buffer.append(buf, 0, buf.length);
  }

  @Override
  public void write(char[] buf, int offset, int len) {
    buffer.append(buf, offset, len);
  }

  @Override
  public void write(int c) {
    // The cast keeps only the low 16 bits of c, as Writer.write(int) specifies.
    buffer.append((char) c);
  }

  @Override
  public Writer append(char c) {
    write(c);
    return this;
  }

  @Override
  public void write(String s) {
    buffer.append(s, 0, s.length());
  }

  @Override
  public Writer append(CharSequence csq) {
    String str = csq.toString();
    buffer.append(str, 0, str.length());
    return this;
  }

  @Override
  public void write(String str, int offset, int len) {
    buffer.append(str, offset, len);
  }

  @Override
  public Writer append(CharSequence csq, int start, int end) {
    // Only the start to end slice is converted; for example, "hello" with 1 and 3 appends "el".
    String str = csq.subSequence(start, end).toString();
    buffer.append(str, 0, str.length());
    return this;
  }
}
