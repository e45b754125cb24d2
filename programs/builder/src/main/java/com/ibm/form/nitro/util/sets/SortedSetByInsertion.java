/*
 * Offers the SortedSet interface over a LinkedHashSet, so elements come out in the order they were
 * first added rather than by any comparison. Each Set operation is passed to the delegate.
 * comparator reports none, first reads the head of the iteration, and last and the range views
 * throw NotImplementedException.
 */
package com.ibm.form.nitro.util.sets;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.SortedSet;

import org.apache.commons.lang.NotImplementedException;

/**
 * Implementation of java.util.SortedSet that keeps elements in insertion order, like a linked hash set.
 * The implementation is largely delegated to a LinkedHashSet.
 * @param <E> The type of element in the sorted set.
 */
public class SortedSetByInsertion<E> implements SortedSet<E>
{
    /**
     * Holds all elements. Adding an element that is already present keeps its place, so adding a,
     * b, a iterates as a, b, while removing a and adding it again gives b, a.
     */
    private final LinkedHashSet<E> mDelegate = new LinkedHashSet<E>();

    public boolean add(E pO)
    {
        return mDelegate.add(pO);
    }

    public boolean addAll(Collection<? extends E> pC)
    {
        return mDelegate.addAll(pC);
    }

    public void clear()
    {
        mDelegate.clear();
    }

    /**
     * Returns the delegate's clone, which is a LinkedHashSet and not a SortedSetByInsertion.
     */
    public Object clone()
    {
        return mDelegate.clone();
    }

    public boolean contains(Object pO)
    {
        return mDelegate.contains(pO);
    }

    public boolean containsAll(Collection<?> pC)
    {
        return mDelegate.containsAll(pC);
    }

    /**
     * Equality and hash follow Set rules and ignore order, so a set holding a, b equals one
     * holding b, a.
     */
    public boolean equals(Object pO)
    {
        return mDelegate.equals(pO);
    }

    public int hashCode()
    {
        return mDelegate.hashCode();
    }

    public boolean isEmpty()
    {
        return mDelegate.isEmpty();
    }

    public Iterator<E> iterator()
    {
        return mDelegate.iterator();
    }

    public boolean remove(Object pO)
    {
        return mDelegate.remove(pO);
    }

    public boolean removeAll(Collection<?> pC)
    {
        return mDelegate.removeAll(pC);
    }

    public boolean retainAll(Collection<?> pC)
    {
        return mDelegate.retainAll(pC);
    }

    public int size()
    {
        return mDelegate.size();
    }

    public Object[] toArray()
    {
        return mDelegate.toArray();
    }

    public <T> T[] toArray(T[] pA)
    {
        return mDelegate.toArray(pA);
    }

    public String toString()
    {
        return mDelegate.toString();
    }

    @Override
    public Comparator<? super E> comparator()
    {
        // Null here does not mean natural ordering, because the order comes only from insertion.
        return null;
    }

    @Override
    public E first()
    {
        // On an empty set the iterator's next throws NoSuchElementException.
        return mDelegate.iterator().next();
    }

    @Override
    public SortedSet<E> headSet(E pToElement)
    {
        throw new NotImplementedException();
    }

    @Override
    public E last()
    {
        throw new NotImplementedException();
    }

    @Override
    public SortedSet<E> subSet(E pFromElement, E pToElement)
    {
        throw new NotImplementedException();
    }

    @Override
    public SortedSet<E> tailSet(E pFromElement)
    {
        throw new NotImplementedException();
    }
}
