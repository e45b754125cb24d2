/*
 * Converts an object by picking among converters that are added and removed at runtime.
 * findConverter scans the shared list, skips converters whose destination class is not assignable
 * to the requested one, and keeps the one with the smallest ClassUtils.getHierarcicalDistance from
 * the requested source class. The convert methods throw ServicesPlatformException when nothing
 * fits.
 */
package com.ibm.form.platform.impl.autoboxer;

import com.ibm.form.platform.service.autoboxer.Autoboxer;
import com.ibm.form.platform.service.autoboxer.AutoboxingConverter;
import com.ibm.form.platform.service.common.util.ClassUtils;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.osgi.AbstractComponent;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Autoboxer service: picks among the registered {@link AutoboxingConverter} services the one
 * whose source class is nearest above the class of the object and whose destination class fits
 * the requested one. Converters come and go through the component's dynamic reference.
 */
public class AutoboxerImpl extends AbstractComponent implements Autoboxer
{
    /**
     * A copy-on-write list lets lookups iterate while converters are added or removed; each loop
     * walks a snapshot and never throws ConcurrentModificationException.
     */
    private final Collection<AutoboxingConverter> _converters = new CopyOnWriteArrayList<AutoboxingConverter>();

    protected void start()
    {
    }

    public void addConverter(AutoboxingConverter aConverter)
    {
        _converters.add(aConverter);
    }

    public void removeConverter(AutoboxingConverter aConverter)
    {
        _converters.remove(aConverter);
    }

    public Object convert(Object anObject, Class aSourceClass, Class aDestClass)
    {
        AutoboxingConverter converter = findConverter(aSourceClass, aDestClass);
        if (converter == null)
        {
            throw new ServicesPlatformException("No converter from " + aSourceClass.getName() + " to " + aDestClass.getName()); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return converter.convert(anObject);
    }

    public Object convert(Object anObject, Class aSourceClass, String aDestClassName)
    {
        for (AutoboxingConverter converter : _converters)
        {
            // Only the first converter whose destination class name matches is used, and only for
            // its class; the search below may still pick another converter whose destination is
            // assignable to it.
            if (converter.getDestClass().getName().equals(aDestClassName))
            {
                return convert(anObject, aSourceClass, converter.getDestClass());
            }
        }
        throw new ServicesPlatformException("No converter from " + aSourceClass.getName() + " to " + aDestClassName); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public AutoboxingConverter findConverter(Class aSourceClass, Class aDestClass)
    {
        AutoboxingConverter best = null;
        int bestDistance = Integer.MAX_VALUE;
        for (AutoboxingConverter converter : _converters)
        {
            if (!aDestClass.isAssignableFrom(converter.getDestClass()))
            {
                continue;
            }
            int distance = ClassUtils.getHierarcicalDistance(aSourceClass, converter.getSourceClass());
            // Strict less-than keeps the earlier-registered converter when two have equal
            // distance.
            if (distance < bestDistance)
            {
                bestDistance = distance;
                best = converter;
            }
        }
        return best;
    }
}
