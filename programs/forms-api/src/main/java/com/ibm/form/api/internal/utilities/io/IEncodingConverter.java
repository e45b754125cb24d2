package com.ibm.form.api.internal.utilities.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A converter that we will use to obtain a data stream from the form.
 * <p>
 * <strong>Threading:</strong> Implementers of this interface must be thread safe because many threads can call the
 * methods on this interface at the same time. In addition, this class must not keep local instance data about anything
 * returned by calling the interface methods. In other words, the only difference the arguments should have in a call to
 * the same method on the interface is the implementation for {@link #fromStream(InputStream, StringBuffer)} and
 * {@link #toStream(OutputStream)}.
 */
public interface IEncodingConverter {

  /**
   * Identify the encoding.
   * <p>
   * Note: No converter can have the same identifier.
   * 
   * @return unique string identifying this converter
   */
  String fromEncoding();

  /**
   * Identify the encoding.
   * <p>
   * Note: No converter can have the same identifier.
   * 
   * @return unique string identifying this converter
   */
  String toEncoding();
  
  /**
   * Get an {@link InputStream} for parsing from the current stream.
   * 
   * @param currentStream currentStream provided as the source for creating the {@link InputStream}
   * @param failureReason a mutable {@link StringBuffer} which we will use to return a diagnostic message in the case
   *          that this method fails; or <code>null</code> if the caller does not wish to receive a diagnostic message
   * @return {@link InputStream} to use for parsing. If there is an error then <code>null</code> is returned.
   */
  InputStream fromStream(InputStream currentStream, StringBuffer failureReason);

  /**
   * Get an {@link OutputStream} for writing.
   * 
   * @param currentStream provided as the destination for writing out to
   * @return new OutputStream
   * @throws IOException if problems arise in setting up the stream.
   */
  OutputStream toStream(OutputStream currentStream) throws IOException;
}
