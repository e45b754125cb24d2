/*
 * Holds OSGi ServiceReferences in a TreeSet ordered by a supplied comparator, or by the
 * references' own ordering when none is given. It fetches each service object from the
 * BundleContext only when it is first read, then caches it in the reference's pair. Every mutator
 * and reader synchronizes on the collection. Changes bump a counter that callers can poll through
 * getChangeSeed. Iterators walk a shallow snapshot, so adds and removes don't disturb an iteration
 * in progress, but the pairs themselves are shared. A service fetched through one iterator is
 * therefore cached for every later reader.
 */
package com.ibm.form.platform.service.osgi;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.osgi.nl.Messages;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Implements a <code>java.util.SortedSet</code> of <code>ServiceReference</code> objects that
 * postpones gain access to the service objects until they are used. 
 */
public class ServiceCollection implements SortedSet {
    /**
     * object stays null until a reader fetches the service or the two-argument add supplies it.
     */
    class ServiceCollectionPair {
        public ServiceReference ref;
        public Object object;
        
        public ServiceCollectionPair(ServiceReference ref, Object service) {
            this.ref = ref;
            this.object = service;
        }
    }
    
    class ServiceCollectionIterator implements Iterator {
        private ServiceCollection _collection;
        private Iterator _iterator;
        /**
         * TreeSet.clone copies the set structure but not the pairs, so the cached service objects
         * are shared with the collection.
         */
        private TreeSet _copy;
        
        public ServiceCollectionIterator(ServiceCollection collection) {
            _collection = collection;
            // Built only inside iterator() while the collection lock is held, so the snapshot
            // matches one consistent state.
            _copy = (TreeSet)collection._list.clone();
            _iterator = _copy.iterator();
        }
        
        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            return _iterator.hasNext();
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public Object next() {
            ServiceCollectionPair aPair = (ServiceCollectionPair)_iterator.next();
            // Holding the collection lock makes check-and-fetch atomic, so two iterators never
            // both call getService for one pair. Unlike first and last, fetching here does not
            // bump the change seed.
            synchronized (_collection) {
                if (aPair.object == null)
                    aPair.object = _collection._bc.getService(aPair.ref);
                return aPair.object;
            }
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            throw new ServicesPlatformException(Messages.ServiceCollection_NotImplementedError);
        }
    }
    
    TreeSet<ServiceCollectionPair> _list;
    /**
     * Incremented by each add, clear and successful remove, and by fetches in first and last.
     */
    private int _changeSeed;
    BundleContext _bc;
    
    /**
     * Returned by comparator(); null means the set uses the references' natural order.
     */
    private Comparator _comparator;

    public class ServiceCollectionComparator implements Comparator<ServiceCollectionPair> {
    	private Comparator<ServiceReference> _aComparator;
        
        public ServiceCollectionComparator(Comparator<ServiceReference> aComparator) {
            _aComparator = aComparator;
        }
        
		/**
		 * TreeSet treats a result of 0 as a duplicate, so two references this ranks equal are
		 * stored only once.
		 */
		public int compare(ServiceCollectionPair p1, ServiceCollectionPair p2){
            if (_aComparator == null)
                return p1.ref.compareTo(p2.ref);
            else
                return _aComparator.compare(p1.ref, p2.ref);
        }
	};

    public ServiceCollection(BundleContext bc, Comparator<ServiceReference> aComparator) {
        _bc = bc;
        _comparator = aComparator;
        _list = new TreeSet<ServiceCollectionPair>(new ServiceCollectionComparator(aComparator));
    }
    
    public int getChangeSeed() {
        return _changeSeed;
    }
    
    /* (non-Javadoc)
     * @see java.util.Collection#add(java.lang.Object)
     */
    public boolean add(Object element) {
        // Returns true and bumps the seed even when the TreeSet keeps an existing equal pair
        // instead.
        synchronized (this) {
            if(element instanceof ServiceReference)
                _list.add(new ServiceCollectionPair((ServiceReference)element, null));
            else
                throw new ServicesPlatformException(Messages.ServiceCollection_OnlyServiceRefCanBeAddedError);
            _changeSeed++;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.util.Collection#addAll(java.util.Collection)
     */
    @SuppressWarnings("rawtypes")
    public boolean addAll(Collection elements) {
        // Adds elements one at a time. A non-reference throws partway, and the elements added
        // before it stay. The nested add re-enters this same monitor.
        synchronized (this) {
        	Iterator i;
            for (i = elements.iterator(); i.hasNext();) {
                Object anObject = i.next();
                this.add(anObject);
            }
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.util.Collection#clear()
     */
    public void clear() {
        synchronized (this) {
            _list.clear();
            _changeSeed++;
        }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#contains(java.lang.Object)
     */
    public boolean contains(Object element) {
        // A ServiceReference matches on the reference; anything else matches on the cached
        // service. A service not yet fetched has a null object and is not found.
        synchronized (this) {
            if(element == null) return false;
            for (Iterator i = _list.iterator(); i.hasNext();) {
                ServiceCollectionPair aPair = (ServiceCollectionPair)i.next();
                if(element instanceof ServiceReference) { 
                    if(element.equals(aPair.ref))
                        return true;
                } else 
                    if(element.equals(aPair.object))
                        return true;
            }
                
            return false;
        }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#containsAll(java.util.Collection)
     */
    @SuppressWarnings("rawtypes")
    public boolean containsAll(Collection elements) {
        synchronized (this) {
            if(elements == null) return false;
                
            for (Iterator i = elements.iterator(); i.hasNext();) {
                Object element = i.next();
                if (!this.contains(element))
                    return false;
            }
                
            return true;
        }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#isEmpty()
     */
    public boolean isEmpty() {
        synchronized (this) {
            return _list.isEmpty();    
        }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#iterator()
     */
    public Iterator iterator() {
        synchronized (this) {
            return new ServiceCollectionIterator(this);
        }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#remove(java.lang.Object)
     */
    public boolean remove(Object element) {
        // Removes only the first pair matching under the same rules as contains.
        synchronized (this) {
            if(element == null) return false;
            for (Iterator i = _list.iterator(); i.hasNext();) {
                ServiceCollectionPair aPair = (ServiceCollectionPair)i.next();
                if(element instanceof ServiceReference) {
                    if(element.equals(aPair.ref)) {
                        i.remove();
                        _changeSeed++;
                        return true;
                    }
                } else if(element.equals(aPair.object)) {
                    i.remove();
                    _changeSeed++;
                    return true;
                }
            }
            return false;
        }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#removeAll(java.util.Collection)
     */
    @SuppressWarnings("rawtypes")
    public boolean removeAll(Collection elements) {
        // Reports true whether or not anything was removed.
        synchronized (this) {
            if(elements == null) return false;
        	Iterator i;
            for (i = elements.iterator(); i.hasNext();) {
                Object anObject = i.next();
                this.remove(anObject);
            }
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.util.Collection#retainAll(java.util.Collection)
     */
    @SuppressWarnings("rawtypes")
    public boolean retainAll(Collection elements) {
        throw new ServicesPlatformException(Messages.ServiceCollection_NotImplementedError);
    }

    /* (non-Javadoc)
     * @see java.util.Collection#size()
     */
    public int size() {
        synchronized (this) {
            return _list.size();
        }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray()
     */
    public Object[] toArray() {
        synchronized (this) {
            // Iterating fetches and caches every service not yet obtained, so the array holds
            // service objects, not references.
            Object[] theResult = new Object[this.size()];
            int offset = 0;
            
            for (Iterator i = this.iterator(); i.hasNext(); offset++)
                theResult[offset] = i.next();
            
            return theResult;
        }
    }

    /* (non-Javadoc)
     * @see java.util.Collection#toArray(T[])
     */
    public Object[] toArray(Object[] array) {
        throw new ServicesPlatformException(Messages.ServiceCollection_NotImplementedError);
    }

    /**
     * Skips the ServiceReference type check, and stores a service that is then never fetched from
     * the BundleContext.
     */
    public void add(ServiceReference ref, Object service) {
        synchronized (this) {
            _list.add(new ServiceCollectionPair(ref, service));
            _changeSeed++;
        }
    }

    /* (non-Javadoc)
     * @see java.util.SortedSet#comparator()
     */
    public Comparator comparator() {
        return _comparator;
    }

    /* (non-Javadoc)
     * @see java.util.SortedSet#first()
     */
    public Object first() {
        synchronized (this) {
            // An empty set makes TreeSet.first throw NoSuchElementException.
            ServiceCollectionPair aPair = _list.first();
            if(aPair.object == null) {
                aPair.object = _bc.getService(aPair.ref);
                _changeSeed++;
            }
            return aPair.object;
        }
    }

    /* (non-Javadoc)
     * @see java.util.SortedSet#headSet(java.lang.Object)
     */
    @SuppressWarnings("rawtypes")
    public SortedSet headSet(Object toElement) {
        throw new ServicesPlatformException(Messages.ServiceCollection_NotImplementedError);
    }

    /* (non-Javadoc)
     * @see java.util.SortedSet#last()
     */
    public Object last() {
        synchronized (this) {
            // Same lazy fetch as first(), applied to the highest-ordered reference.
            ServiceCollectionPair aPair = _list.last();
            if(aPair.object == null) {
                aPair.object = _bc.getService(aPair.ref);
                _changeSeed++;
            }
            return aPair.object;
        }
    }

    /* (non-Javadoc)
     * @see java.util.SortedSet#subSet(java.lang.Object, java.lang.Object)
     */
    @SuppressWarnings("rawtypes")
    public SortedSet subSet(Object fromElement, Object toElement) {
        throw new ServicesPlatformException(Messages.ServiceCollection_NotImplementedError);
    }

    /* (non-Javadoc)
     * @see java.util.SortedSet#tailSet(java.lang.Object)
     */
    @SuppressWarnings("rawtypes")
    public SortedSet tailSet(Object fromElement) {
        throw new ServicesPlatformException(Messages.ServiceCollection_NotImplementedError);
    }
}
