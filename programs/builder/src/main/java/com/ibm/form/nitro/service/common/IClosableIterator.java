package com.ibm.form.nitro.service.common;

import java.util.Iterator;

/**
 * Iterator that can be closed
 */
public interface IClosableIterator<T> extends Iterator<T> {

    /**
     * Close the iterator, by doing this Nitro will allow the iterator data
     * source to be closed in a timely manner
     */
    public void close();
}
