package com.ibm.form.nitro.service.common;

import java.util.Iterator;

/**
 * Result IResultIterator that can be closed
 */
public interface IResultIterator<T> extends Iterator<T> {

    /**
     * Close the result iterator, by doing this Nitro will allow the
     * iterator data source to be closed in a timely manner
     */
    public void close();
}
