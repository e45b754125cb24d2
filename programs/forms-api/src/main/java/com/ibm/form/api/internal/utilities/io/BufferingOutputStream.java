package com.ibm.form.api.internal.utilities.io;

import com.ibm.form.api.internal.utilities.Messages;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * {@link OutputStream} that buffers, delegating the writing of complete buffers to a concrete subclass.
 */
public abstract class BufferingOutputStream extends FilterOutputStream {

  /**
   * The bytes that have been accumulated so far.
   */
  protected byte[] theBuffer;

  /**
   * Number of bytes in this buffer.
   */
  protected int count;

  /**
   * Construct with given output stream and buffer size
   * 
   * @param out where to send buffered output
   * @param size size of internal buffer.
   * @throws IllegalArgumentException if <code>size</code> is nonpositive.
   */
  public BufferingOutputStream(OutputStream out, int size) {
    super(out);
    if (size <= 0) {
      throw new IllegalArgumentException(
          Messages.BufferingOutputStream_BufferSize.toStringAsRequest());
    }
    theBuffer = new byte[size];
  }

  /**
   * Flush the internal buffer, usually to the output stream.
   * 
   * @throws IOException if interacting with output stream fails, and probably for other reasons too.
   */
  protected abstract void flushBuffer() throws IOException;

  /**
   * {@inheritDoc}
   */
  public synchronized void write(int b) throws IOException {
    byte[] theByte = new byte[1];
    theByte[0] = (byte) b;
    write(theByte, 0, 1);
  }

  /**
   * {@inheritDoc}
   */
  public synchronized void write(byte[] b, int off, int len) throws IOException {

    while (len > (theBuffer.length - count)) {

      int theBufferRemaining = theBuffer.length - count;

      // Fill the buffer as much as we can
      System.arraycopy(b, off, theBuffer, count, theBufferRemaining);
      len -= theBufferRemaining;
      off += theBufferRemaining;
      count += theBufferRemaining;

      // Flush, then continue looping with remaining (if any) bytes in <code>b</code>.
      flushBuffer();
    }

    // If there is anything left, then add it to the buffer.
    if (len > 0) {
      System.arraycopy(b, off, theBuffer, count, len);
    }
    count += len;
  }

  /**
   * {@inheritDoc}
   */
  public synchronized void flush() throws IOException {
    flushBuffer();
    out.flush();
  }
}
