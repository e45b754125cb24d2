/*
 * Two stub converters, one from Object and one from Number, both to String, are registered on an
 * AutoboxerImpl. findConverter is then checked for the nearest matching source class and a
 * destination that fits. convert applies the chosen stub, and once the Number stub is removed it
 * falls back to the Object stub, or throws when no converter fits.
 */
package com.ibm.form.platform.impl.autoboxer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.form.platform.service.autoboxer.AutoboxingConverter;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;

import org.junit.jupiter.api.Test;

/**
 * The converter the DataBucket's serializability check and the request converters rely on: the
 * nearest source class wins, the destination must fit, and a missing pair is no converter.
 */
class AutoboxerImplTest
{
    /**
     * The stub prefixes its tag to the value's string form, so the result shows which converter
     * ran.
     */
    private static AutoboxingConverter converter(Class<?> source, Class<?> dest, String tag)
    {
        return new AutoboxingConverter()
        {
            public Class getSourceClass()
            {
                return source;
            }

            public Class getDestClass()
            {
                return dest;
            }

            public Object convert(Object original)
            {
                return tag + original;
            }
        };
    }

    @Test
    void nearestSourceAndFittingDestination()
    {
        AutoboxerImpl autoboxer = new AutoboxerImpl();
        AutoboxingConverter fromObject = converter(Object.class, String.class, "object:");
        AutoboxingConverter fromNumber = converter(Number.class, String.class, "number:");
        autoboxer.addConverter(fromObject);
        autoboxer.addConverter(fromNumber);

        // Integer is both a Number and an Object, and the Number-sourced stub is the nearer one.
        assertSame(fromNumber, autoboxer.findConverter(Integer.class, String.class));
        // Boolean is no Number, so only the Object stub matches, and its String destination fits a
        // requested CharSequence.
        assertSame(fromObject, autoboxer.findConverter(Boolean.class, CharSequence.class));
        // String is not a Number, so neither stub fits.
        assertNull(autoboxer.findConverter(Integer.class, Number.class));
        // The destination can also be given as a class name; 7 becomes "number:7".
        assertEquals("number:7", autoboxer.convert(7, Integer.class, "java.lang.String"));

        autoboxer.removeConverter(fromNumber);
        assertEquals("object:7", autoboxer.convert(7, Integer.class, String.class));
        // With no converter from Integer to Number left, convert throws instead of returning null.
        assertThrows(ServicesPlatformException.class, () -> autoboxer.convert(7, Integer.class, Number.class));
    }
}
