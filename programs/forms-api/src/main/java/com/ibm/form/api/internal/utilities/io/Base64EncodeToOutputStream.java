package com.ibm.form.api.internal.utilities.io;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.codec.binary.Base64;

/**
 * Filter for Base 64 encoding a stream, the counterpart of {@link Base64DecodeFromInputStream}.
 * Bytes are buffered in whole 3-byte groups so each flushed buffer encodes without padding; the
 * remainder is encoded, with padding, on close.
 * <p><b>Threading:</b> This class is not thread safe
 */
public class Base64EncodeToOutputStream extends BufferingOutputStream {

  /**
   * Buffer size: a multiple of 3, so a full buffer encodes to complete groups.
   */
  private static final int BUFFER_SIZE = 3 * 1024;

  private boolean closed = false;

  /**
   * Construct from the stream that receives the encoded bytes.
   * 
   * @param outputStream stream for the encoded bytes
   */
  public Base64EncodeToOutputStream(OutputStream outputStream) {
    super(outputStream, BUFFER_SIZE);
  }

  /**
   * Encodes the complete 3-byte groups in the buffer and keeps any remainder for later.
   */
  protected void flushBuffer() throws IOException {
    int whole = count - (count % 3);
    encode(whole);
  }

  /**
   * Encodes the first <code>length</code> buffered bytes and shifts the rest to the front.
   */
  private void encode(int length) throws IOException {
    if (length > 0) {
      byte[] chunk = new byte[length];
      System.arraycopy(theBuffer, 0, chunk, 0, length);
      out.write(Base64.encodeBase64(chunk));
      System.arraycopy(theBuffer, length, theBuffer, 0, count - length);
      count -= length;
    }
  }

  /**
   * Encodes what is left, with padding, then closes the underlying stream.
   */
  public synchronized void close() throws IOException {
    if (!closed) {
      closed = true;
      encode(count);
      out.flush();
      out.close();
    }
  }
}
