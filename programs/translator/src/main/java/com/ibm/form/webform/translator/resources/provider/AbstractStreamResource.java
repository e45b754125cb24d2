/*
 * Holds a stored resource's content either as a private byte copy or as a pending input stream,
 * and serves it through the StoredResource accessors. Size and byte-array requests first drain a
 * pending stream into memory. After that, each read gets a fresh ByteArrayInputStream over the
 * same bytes. A stream-backed resource asked for its input stream before anything else hands the
 * stream itself over once; from then on no data is attached and every accessor throws
 * IllegalStateException.
 */
package com.ibm.form.webform.translator.resources.provider;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.StoredResource;
import com.ibm.form.webform.util.StreamUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public abstract class AbstractStreamResource implements StoredResource {

  private static final long serialVersionUID = 1l;
  private byte[] data = null;
  private InputStream is = null;

  public AbstractStreamResource(byte[] data) {
    // The caller's array is copied, so later changes to it do not reach this resource; a null
    // array fails here with NullPointerException.
    this.data = new byte[data.length];
    System.arraycopy(data, 0, this.data, 0, data.length);
  }

  public AbstractStreamResource(InputStream is) {
    this.is = is;
  }

  /**
   * The stream is closed and dropped even when reading fails, so a failed read leaves neither
   * stream nor data attached.
   */
  public void internalizeStream() {
    if (is != null) {
      try {
        data = StreamUtils.toByteArray(is);
      } catch (IOException e) {
        throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_INPUT_STREAM"));
      } finally {
        try {
          is.close();
        } catch (IOException ioe) {
          // do nothing
        }
        is = null;
      }
    }
  }

  public long getSize() {
    if (is != null) {
      // The stream is read into bytes so the full resource length is known.
      internalizeStream();
      return data.length;
    } else {
      if (data == null) {
        throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_RESOURCE_NO_LONGER_ATTACHED_TO_DATA"));
      }
      return data.length;
    }
  }

  public InputStream getInputStream() {
    if (data != null) {
      return new ByteArrayInputStream(data);
    } else if (is != null) {
      InputStream result = is;
      is = null;
      return result;
    }
    throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_RESOURCE_NO_LONGER_ATTACHED_TO_DATA"));
  }

  public byte[] getAsByteArray() {
    if (is != null) {
      internalizeStream();
    }

    if (data != null) {
      return data;
    }
    throw new IllegalStateException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_RESOURCE_NO_LONGER_ATTACHED_TO_DATA"));
  }

  public abstract String getId();

  public abstract URI getURI();

}
