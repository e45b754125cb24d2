/*
 * Feeds the services an OSGi ServiceTracker finds into the object passed to the constructor,
 * either by adding them to a collection or by passing them to a bean setter. The constructor picks
 * the mode: a plain list, a TreeSet ordered by a comparator, or a property name resolved by
 * introspection to that property's live collection or to its write method. addingService,
 * modifiedService and removedService then keep the collection or setter current. An optional
 * second customizer is called first, and in addingService it supplies or vetoes the service
 * object.
 */
package com.ibm.form.platform.service.framework;

import com.ibm.form.platform.service.framework.i18n.LocalizedStringFormat;
import com.ibm.form.platform.service.framework.nl.Messages;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.TreeSet;

import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTrackerCustomizer;

/**
 * This is a ServiceTrackerCustomizer for when we happen to just want all
 * implementers of a given interface to be added to a collection within our
 * class, or passed to a setter of it.
 * 
 */
public class DefaultTrackerCustomizer<T> implements ServiceTrackerCustomizer
{

    /**
     * Its getLog and getService serve every callback, and in setter mode the write method is
     * invoked on it.
     */
    protected OSGiServiceImpl _bh;
    /**
     * Non-null in collection mode and null in setter mode, which is how the callbacks tell the two
     * modes apart.
     */
    protected Collection<T> _collection;
    protected Method _writeMethod;

    /**
     * Optional; when set, its addingService result replaces the plain getService lookup, and it is
     * called before each local change.
     */
    protected ServiceTrackerCustomizer _customizer;

    public DefaultTrackerCustomizer(OSGiServiceImpl bh)
    {
        _bh = bh;
        _collection = new ArrayList<T>();
    }

    public DefaultTrackerCustomizer(OSGiServiceImpl bh, Comparator<T> comparator)
    {
        _bh = bh;
        // A TreeSet keeps services in comparator order and drops any that compare equal to one
        // already held.
        _collection = new TreeSet<T>(comparator);
    }

    public DefaultTrackerCustomizer(OSGiServiceImpl bh, String propertyName)
    {
        _bh = bh;

        // if the value contained a string that was intented for a setter or
        // add method get the method
        if (propertyName != null)
        {
            try
            {
                BeanInfo beanInfo;
                // Introspects the runtime class, so properties of subclasses count; names match
                // case-insensitively, and the first match ends the search.
                beanInfo = Introspector.getBeanInfo(bh.getClass());
                PropertyDescriptor[] propertyDescriptors = beanInfo
                        .getPropertyDescriptors();

                for (int i = 0; i < propertyDescriptors.length; i++)
                {
                    if (propertyDescriptors[i].getName()
                            .equalsIgnoreCase(propertyName))
                    {
                        Class propertyType = propertyDescriptors[i]
                                .getPropertyType();
                        // For a collection-typed property the getter's own collection is filled
                        // directly, so the object sees additions live; a List property named
                        // handlers, for example, makes the collection returned by getHandlers()
                        // the target.
                        if (Collection.class.isAssignableFrom(propertyType))
                        {
                            Method readMethod = propertyDescriptors[i]
                                    .getReadMethod();
                            _collection = (Collection<T>) readMethod.invoke(bh,
                                    (Object[]) null);
                        }
                        else
                        {
                            // Any other type uses the setter, which is null for a read-only
                            // property and then fails the check below.
                            _writeMethod = propertyDescriptors[i]
                                    .getWriteMethod();
                        }
                        break;
                    }
                }

                // No matching property, or a match without a setter, ends construction with a
                // RuntimeException; a collection getter that returns null counts the same.
                if (_collection == null && _writeMethod == null)
                {
                    throw new RuntimeException(LocalizedStringFormat
                            .bind(Messages.DefaultTrackerCustomizer_NoSetterError, propertyName));
                }
                // Returns before the default list is created, so setter mode keeps _collection
                // null.
                return;
            }
            catch (IntrospectionException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (IllegalArgumentException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (IllegalAccessException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (InvocationTargetException ex)
            {
                throw new RuntimeException(ex);
            }
        }

        // The default behavior is to add it to an ArrayList.
        _collection = new ArrayList<T>();
    }

    public DefaultTrackerCustomizer(OSGiServiceImpl bh, String propertyName,
            ServiceTrackerCustomizer otherCustomizer)
    {
        // The other customizer is attached only after the property is resolved, so a failed lookup
        // throws before it is set.
        this(bh, propertyName);

        _customizer = otherCustomizer;

    }

    /**
     * Returns the collection whatever its type: a list unless the comparator constructor was used,
     * and null in setter mode.
     */
    public Collection<T> getSortedSet()
    {
        return _collection;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.osgi.util.tracker.ServiceTrackerCustomizer#addingService(org.osgi
     * .framework.ServiceReference)
     */
    public Object addingService(ServiceReference ref)
    {
        _bh.getLog()
                .debug(
                        "ServiceReference being added to collection: " + ref);

        T theResult;
        if (_collection != null)
        {
            if (_customizer != null)
            {
                theResult = (T) _customizer.addingService(ref);
                // A null from the other customizer skips storing and returns null, which tells the
                // ServiceTracker not to track that service.
                if (theResult == null)
                {
                    return null;
                }
            }
            else
            {
                theResult = (T) _bh.getService(ref);
            }

            // Stores the service object, not the reference, so modifiedService and removedService
            // must pass the same object for removal to find it.
            _collection.add(theResult);
        }
        else if (_writeMethod != null)
        {
            if (_customizer != null)
            {
                theResult = (T) _customizer.addingService(ref);
                if (theResult == null)
                {
                    return null;
                }
            }
            else
            {
                theResult = (T) _bh.getService(ref);
            }

            try
            {
                // The setter receives each new service, so when several services match, the one
                // added last is what the object holds.
                _writeMethod.invoke(_bh, theResult);
            }
            catch (IllegalArgumentException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (IllegalAccessException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (InvocationTargetException ex)
            {
                throw new RuntimeException(ex);
            }
        }
        else
        {
            theResult = (T) _bh.getService(ref);
        }
        return theResult;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.osgi.util.tracker.ServiceTrackerCustomizer#modifiedService(org.osgi
     * .framework.ServiceReference, java.lang.Object)
     */
    public void modifiedService(ServiceReference ref, Object service)
    {
        _bh.getLog()
                .debug(
                        "Modifyied ServiceReference being provided: " + ref);
        if (_collection != null)
        {
            if (_customizer != null)
            {
                _customizer.modifiedService(ref, service);
            }
            // Removing and then re-adding lets a TreeSet place the service by its current sort
            // key.
            _collection.remove(service);
            _collection.add((T) service);
        }
        else
        {
            if (_customizer != null)
            {
                _customizer.modifiedService(ref, service);
            }
            try
            {
                _writeMethod.invoke(_bh, service);
            }
            catch (IllegalArgumentException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (IllegalAccessException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (InvocationTargetException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.osgi.util.tracker.ServiceTrackerCustomizer#removedService(org.osgi
     * .framework.ServiceReference, java.lang.Object)
     */
    public void removedService(ServiceReference ref, Object service)
    {
        _bh.getLog()
                .debug(
                        "Removing ServiceReference: " + ref);
        if (_collection != null)
        {
            if (_customizer != null)
            {
                _customizer.removedService(ref, service);
            }
            _collection.remove(service);
        }
        else if (_writeMethod != null)
        {
            if (_customizer != null)
            {
                _customizer.removedService(ref, service);
            }
            try
            {
                // Passes null to the setter to clear the held reference on removal.
                _writeMethod.invoke(_bh, (Object) null);
            }
            catch (IllegalArgumentException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (IllegalAccessException ex)
            {
                throw new RuntimeException(ex);
            }
            catch (InvocationTargetException ex)
            {
                throw new RuntimeException(ex);
            }
        }
    }

}
