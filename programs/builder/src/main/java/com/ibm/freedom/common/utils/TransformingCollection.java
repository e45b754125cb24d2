package com.ibm.freedom.common.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.collections.IteratorUtils;
import org.apache.commons.collections.Transformer;

/**
 * Transforms the underlying collection.
 */
public class TransformingCollection<I, O> implements Collection<O>
{
    protected Collection<I> mCollection;

    /**
     * Applied to backing elements whenever they are handed out as O.
     */
    protected Transformer mI2OTransformer;

    /**
     * Applied to caller arguments before they reach the backing collection; lookups and removals
     * match only when its result equals a stored element.
     */
    protected Transformer mO2ITransformer;

    /**
     * Decorates the specified Collection.
     * 
     * @param pCollection
     * @param pI2OTransformer
     * @param pO2ITransformer
     * @return the decorated collection
     */
    public static <I, O> Collection<O> decorate(Collection<I> pCollection,
                                                Transformer pI2OTransformer,
                                                Transformer pO2ITransformer)
    {
        return new TransformingCollection<I, O>(pCollection, pI2OTransformer, pO2ITransformer);
    }

    protected TransformingCollection(Collection<I> pCollection,
                                     Transformer pI2OTransformer,
                                     Transformer pO2ITransformer)
    {
        mCollection = pCollection;
        mI2OTransformer = pI2OTransformer;
        mO2ITransformer = pO2ITransformer;
    }

    protected Collection<I> getCollection()
    {
        return mCollection;
    }

    // Collection interface methods

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add(O pO)
    {
        return getCollection().add((I)mO2ITransformer.transform(pO));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addAll(Collection<? extends O> pC)
    {
        return getCollection().addAll(new TransformingCollection<>(pC,
                                                                   mO2ITransformer,
                                                                   mI2OTransformer));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear()
    {
        getCollection().clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean contains(Object pO)
    {
        // Any Object passed in goes through O2I first, so that transformer must accept it.
        return getCollection().contains(mO2ITransformer.transform(pO));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsAll(Collection<?> pC)
    {
        return getCollection().containsAll(new TransformingCollection<>(pC,
                                                                        mO2ITransformer,
                                                                        mI2OTransformer));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty()
    {
        return getCollection().isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Iterator<O> iterator()
    {
        // Elements are converted lazily on each next, and remove on the returned iterator goes to
        // the backing iterator.
        return (Iterator<O>)IteratorUtils.transformedIterator(getCollection().iterator(),
                                                              mI2OTransformer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean remove(Object pO)
    {
        return getCollection().remove(mO2ITransformer.transform(pO));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean removeAll(Collection<?> pC)
    {
        return getCollection().removeAll(new TransformingCollection<>(pC,
                                                                      mO2ITransformer,
                                                                      mI2OTransformer));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean retainAll(Collection<?> pC)
    {
        return getCollection().retainAll(new TransformingCollection<>(pC,
                                                                      mO2ITransformer,
                                                                      mI2OTransformer));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size()
    {
        return getCollection().size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object[] toArray()
    {
        // Sized from the backing collection and filled by iterating this view, so each slot holds
        // a converted element.
        Object[] results = new Object[getCollection().size()];
        int count = 0;

        for (O e : this)
        {
            results[count++] = e;
        }

        return results;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] pA)
    {
        T[] results;
        // When pA is too small a new array of pA's component type is allocated; otherwise pA is
        // filled in place.
        if (pA.length < getCollection().size())
        {
            results = (T[])Array.newInstance(pA.getClass().getComponentType(),
                                             getCollection().size());
        }
        else
        {
            results = pA;
        }

        int count = 0;

        for (O e : this)
        {
            results[count++] = (T)e;
        }

        // As the Collection contract asks, a null after the last element marks the end: with pA of
        // length 5 and 3 elements, slot 3 becomes null.
        if (count < pA.length)
        {
            results[count] = null;
        }

        return results;
    }
}
