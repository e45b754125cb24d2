/*
 * Wraps an iterator so that each element from next() is passed through a commons-collections
 * Transformer, while hasNext, remove and close are handed on to the source iterator.
 */
package com.ibm.form.nitro.util.iterators;

import com.ibm.form.nitro.service.common.IClosableIterator;
import com.ibm.form.nitro.service.common.IResultIterator;

import java.util.Iterator;

import org.apache.commons.collections.Transformer;

public abstract class NitroIteratorUtils
{
    public static <N, O> IClosableIterator<N> transformingIterator(final Iterator<O> pIterator, final Transformer pTransformer)
    {
        return new IClosableIterator<N>()
        {
            public boolean hasNext()
            {
                return pIterator.hasNext();
            }

            public N next()
            {
                O oldResult = pIterator.next();
                // The cast is unchecked, so if the transformer returns an object of the wrong
                // type, the failure only shows up where the caller uses the value.
                N newResult = (N)pTransformer.transform(oldResult);

                return newResult;
            }

            public void remove()
            {
                pIterator.remove();
            }

            // Close needs the wrapped iterator to be an IResultIterator; any other iterator makes
            // this cast throw ClassCastException.
            public void close()
            {
                ((IResultIterator)pIterator).close();
            }
        };
    }
}
