/*
 * Extends the transforming collection view to lists, adding index-based access that converts with
 * O2I on the way in and I2O on the way out, plus a list iterator wrapper that does the same at
 * each step. subList and the list iterators are views over the backing list's own, so writes
 * through any of them reach the original list. Indexes pass through unchanged, since each backing
 * element maps to exactly one view element.
 */
package com.ibm.freedom.common.utils;

import java.util.Collection;
import java.util.List;
import java.util.ListIterator;

import org.apache.commons.collections.Transformer;

public class TransformingList<I, O>
    extends TransformingCollection<I, O>
    implements List<O>
{
    public static <I, O> List<O> decorate(List<I> pList,
                                          Transformer pI2OTransformer,
                                          Transformer pO2ITransformer)
    {
        return new TransformingList<I, O>(pList, pI2OTransformer, pO2ITransformer);
    }

    /**
     * Wraps a backing ListIterator<I>: next and previous convert with I2O, add and set convert
     * with O2I, and cursor queries and remove delegate as they are.
     */
    public static class TransformingListIterator<I, O> implements ListIterator<O>
    {

        private ListIterator<I> mListIterator;

        private Transformer mTLII2OTransformer;

        private Transformer mTLIO2ITransformer;

        public TransformingListIterator(ListIterator<I> pListIterator,
                                        Transformer pI2OTransformer,
                                        Transformer pO2ITransformer)
        {
            mListIterator = pListIterator;
            mTLII2OTransformer = pI2OTransformer;
            mTLIO2ITransformer = pO2ITransformer;
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public void add(O pO)
        {
            mListIterator.add((I)mTLIO2ITransformer.transform(pO));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasNext()
        {
            return mListIterator.hasNext();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public boolean hasPrevious()
        {
            return mListIterator.hasPrevious();
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public O next()
        {
            return (O)mTLII2OTransformer.transform(mListIterator.next());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int nextIndex()
        {
            return mListIterator.nextIndex();
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public O previous()
        {
            return (O)mTLII2OTransformer.transform(mListIterator.previous());
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int previousIndex()
        {
            return mListIterator.previousIndex();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void remove()
        {
            // Removes the element the backing iterator last returned, which is the one this
            // wrapper last converted and handed out.
            mListIterator.remove();
        }

        /**
         * {@inheritDoc}
         */
        @SuppressWarnings("unchecked")
        @Override
        public void set(O pO)
        {
            mListIterator.set((I)mTLIO2ITransformer.transform(pO));
        }
    }

    protected TransformingList(List<I> pList, Transformer pI2OTransformer, Transformer pO2ITransformer)
    {
        super(pList, pI2OTransformer, pO2ITransformer);
    }

    protected List<I> getList()
    {
        // The constructor passes a List in as the backing collection, which is what lets this cast
        // succeed.
        return (List<I>)getCollection();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void add(int pIndex, O pElement)
    {
        getList().add(pIndex, (I)mO2ITransformer.transform(pElement));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean addAll(int pIndex, Collection<? extends O> pC)
    {
        // The argument collection is wrapped with swapped transformers so the backing list reads
        // its elements already converted to I.
        return getList().addAll(pIndex,
                                new TransformingCollection<>(pC, mO2ITransformer, mI2OTransformer));
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public O get(int pIndex)
    {
        // Converts the stored element anew on each call; nothing is cached.
        return (O)mI2OTransformer.transform(getList().get(pIndex));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int indexOf(Object pO)
    {
        // Searches for the O2I-converted argument, so the index found in the backing list is also
        // this view's index.
        return getList().indexOf(mO2ITransformer.transform(pO));
    }

    @SuppressWarnings("unchecked")
    /**
     * {@inheritDoc}
     */
    @Override
    public int lastIndexOf(Object pO)
    {
        return getList().lastIndexOf(mO2ITransformer.transform(pO));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ListIterator<O> listIterator()
    {
        return new TransformingListIterator<I, O>(getList().listIterator(), mI2OTransformer,
                                                  mO2ITransformer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ListIterator<O> listIterator(int pIndex)
    {
        // Starts the backing iterator at pIndex, so the first next returns the converted element
        // at that index.
        return new TransformingListIterator<I, O>(getList().listIterator(pIndex), mI2OTransformer,
                                                  mO2ITransformer);
    }

    @SuppressWarnings("unchecked")
    /**
     * {@inheritDoc}
     */
    @Override
    public O remove(int pIndex)
    {
        // Returns the removed backing element converted to O.
        return (O)mI2OTransformer.transform(getList().remove(pIndex));
    }

    @SuppressWarnings("unchecked")
    /**
     * {@inheritDoc}
     */
    @Override
    public O set(int pIndex, O pElement)
    {
        // Stores the converted new element and returns the previous backing element converted back
        // to O.
        return (O)mI2OTransformer.transform(getList().set(pIndex,
                                                          (I)mO2ITransformer.transform(pElement)));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<O> subList(int pFromIndex, int pToIndex)
    {
        // The sublist shares the same transformers and writes through to the backing list's range
        // from pFromIndex up to, but not including, pToIndex.
        return new TransformingList<I, O>(getList().subList(pFromIndex, pToIndex), mI2OTransformer,
                                          mO2ITransformer);
    }
}
