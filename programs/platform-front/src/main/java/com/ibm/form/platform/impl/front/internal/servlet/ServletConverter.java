/*
 * Converts servlet request wrappers, HttpServletRequest objects and cookies to and from
 * SerializableInputStream form. Each instance handles one type in one direction. register builds
 * ten instances, and each one passes its source and destination class, with the bundle context, to
 * the superclass constructor. convert picks its branch by comparing the inherited sourceClass and
 * destClass fields. When the source is SerializableInputStream it calls the matching stream
 * class's static deserialize; otherwise it wraps the object in that stream class so it can be read
 * out as bytes, handing every stream class this converter's autoboxer for nested conversions.
 */
package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.service.autoboxer.AutoboxingConverterImpl;
import com.ibm.form.platform.service.framework.util.SerializableInputStream;

import java.io.InputStream;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.osgi.framework.BundleContext;

/**
 * Basic converter for converting useful servlet classes to useful storage classes and vice-versa.
 * 
 */
public class ServletConverter extends AutoboxingConverterImpl {

    /**
     * Registers converters between the servlet classes and {@link SerializableInputStream}
     * in both directions.
     * 
     * @param bc
     *            Context for registering the converters
     */
    public static void register( BundleContext bc )
    {
        // requests
        new ServletConverter( bc,
                              SimplifiedJavaServletRequest.class,
                              SerializableInputStream.class );
        // Each type is registered once per direction, and the second half of this method repeats
        // these five types in the same order. A new type needs an instance here, a reverse
        // instance below and a branch on each side of convert.
        new ServletConverter( bc,
                              JavaServletRequest.class,
                              SerializableInputStream.class );

        // HTTP servlet request
        new ServletConverter( bc,
                              HttpServletRequest.class,
                              SerializableInputStream.class );

        // arrays
        new ServletConverter( bc,
                              Cookie[].class,
                              SerializableInputStream.class );

        // others
        new ServletConverter( bc,
                              Cookie.class,
                              SerializableInputStream.class );
        
        // (the reverse)
        new ServletConverter( bc,
                              SerializableInputStream.class,
                              SimplifiedJavaServletRequest.class );
        // Reverse direction: these decode a stream back into the type named as the destination.
        new ServletConverter( bc,
                              SerializableInputStream.class,
                              JavaServletRequest.class );

        // HTTP servlet request
        new ServletConverter( bc,
                              SerializableInputStream.class,
                              HttpServletRequest.class );

        // arrays
        new ServletConverter( bc,
                              SerializableInputStream.class,
                              Cookie[].class );

        // others
        new ServletConverter( bc,
                              SerializableInputStream.class,
                              Cookie.class );

    }

    /**
     * Constructor
     * 
     * @param context
     *            Context for registering the converter
     * @param aSourceClass
     *            Starting class for conversion
     * @param aDestClass
     *            Ending class for conversion
     */
    public ServletConverter( BundleContext context, Class aSourceClass, Class aDestClass )
    {
        // Only hands the class pair and context to the superclass and keeps no fields of its own,
        // so convert depends entirely on the inherited sourceClass and destClass.
        super( context,
               aSourceClass,
               aDestClass );
    }

    /**
     * @see com.ibm.form.platform.service.autoboxer.AutoboxingConverterImpl#convert(java.lang.Object).
     */
    public Object convert( Object anOriginalObject )
    {
        // Stays null when no branch matches, so an instance built with a class pair outside the
        // ten registered ones returns null instead of throwing.
        Object aReturnedObject = null;

        // Classes are compared with ==, so only an exact class selects a branch; a subclass of one
        // of these types given as the class would reach none.
        if ( sourceClass == SerializableInputStream.class ) {
            if ( destClass == JavaServletRequest.class ) {
                // Passing null as the target request makes deserialize build a new object instead
                // of filling an existing one. The original object must be an InputStream, or the
                // cast throws ClassCastException.
                aReturnedObject = JavaServletRequestInputStream.deserialize( (InputStream) anOriginalObject,
                                                                             null,
                                                                             getAutoboxer() );
            } else if ( destClass == SimplifiedJavaServletRequest.class ) {
                aReturnedObject = SimplifiedJavaServletRequestInputStream.deserialize( (InputStream) anOriginalObject,
                                                                                       null,
                                                                                       getAutoboxer() );
            } else if ( destClass == HttpServletRequest.class ) {
                aReturnedObject = HttpServletRequestInputStream.deserialize( (InputStream) anOriginalObject,
                                                                             null,
                                                                             getAutoboxer() );
            } else if ( destClass == Cookie[].class ) {
                aReturnedObject = CookieArrayInputStream.deserialize( (InputStream) anOriginalObject,
                                                                      null,
                                                                      getAutoboxer() );
            } else if ( destClass == Cookie.class ) {
                aReturnedObject = CookieInputStream.deserialize( (InputStream) anOriginalObject,
                                                                 null,
                                                                 getAutoboxer() );
            }

        } else {
            // Serialization direction: the result is the stream object wrapping the original, not
            // bytes already produced.
            if ( sourceClass == JavaServletRequest.class ) {
                aReturnedObject = new JavaServletRequestInputStream( (JavaServletRequest) anOriginalObject,
                                                                     getAutoboxer() );
            } else if ( sourceClass == SimplifiedJavaServletRequest.class ) {
                aReturnedObject = new SimplifiedJavaServletRequestInputStream( (SimplifiedJavaServletRequest) anOriginalObject,
                                                                               getAutoboxer() );
            } else if ( sourceClass == HttpServletRequest.class ) {
                aReturnedObject = new HttpServletRequestInputStream( (HttpServletRequest) anOriginalObject,
                                                                     getAutoboxer() );
            } else if ( sourceClass == Cookie[].class ) {
                aReturnedObject = new CookieArrayInputStream( (Cookie[]) anOriginalObject,
                                                              getAutoboxer() );
            } else if ( sourceClass == Cookie.class ) {
                aReturnedObject = new CookieInputStream( (Cookie) anOriginalObject,
                                                         getAutoboxer() );
            }
        }

        return aReturnedObject;
    }

}
