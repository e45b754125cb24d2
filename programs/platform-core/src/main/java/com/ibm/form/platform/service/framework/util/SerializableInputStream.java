package com.ibm.form.platform.service.framework.util;

/**
 * Marker interface for a serializable InputStream.
 *
 */
public interface SerializableInputStream {

}
