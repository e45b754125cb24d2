package com.ibm.form.platform.impl.front.internal.servlet;

import com.ibm.form.platform.service.autoboxer.Autoboxer;
import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.dispatcher.RequestFactory;
import com.ibm.form.platform.service.osgi.AbstractComponent;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * {@link RequestFactory} for Java Servlets.
 * 
 */
public class SimplifiedJavaServletDispatcherRequestFactory extends AbstractComponent implements
        RequestFactory
{
    /**
     * Array of valid request classes under this {@link RequestFactory}.
     */
    private final Class[] _requestClasses = { HttpServletRequest.class };

    /**
     * Array of valid response classes under this {@link RequestFactory}.
     */
    private final Class[] _responseClasses = { HttpServletResponse.class };

    /**
     * Autoboxer to use for any conversions.
     */
    private volatile Autoboxer  _autoboxer;

    /**
     * @see com.ibm.form.platform.service.osgi.AbstractComponent#start().
     */
    protected void start()
    {
    }

    /**
     * @see com.ibm.form.platform.service.dispatcher.RequestFactory#create(Object, Object, Object, Object).
     */
    public Request create( Object requestObject,
                           Object responseObject,
                           Object context,
                           Object containerObject )
    {
        // The context argument is ignored. The other three arguments are cast and throw
        // ClassCastException if they have other types. If setAutoboxer has not run yet, the
        // request receives a null autoboxer.
        Request aRequest = new SimplifiedJavaServletRequest( (HttpServletRequest) requestObject,
                                                             (HttpServletResponse) responseObject,
                                                             (HttpServlet) containerObject,
                                                             _autoboxer );
        return aRequest;
    }

    /**
     * @see com.ibm.form.platform.service.dispatcher.RequestFactory#getValidRequestClasses().
     */
    public Class[] getValidRequestClasses()
    {
        // The same array instance is returned on every call.
        return _requestClasses;
    }

    /**
     * @see com.ibm.form.platform.service.dispatcher.RequestFactory#getValidResponseClasses().
     */
    public Class[] getValidResponseClasses()
    {
        return _responseClasses;
    }

    /**
     * @see com.ibm.form.platform.service.dispatcher.RequestFactory#isValid(Object, Object).
     */
    public boolean isValid( Object requestObject, Object responseObject )
    {
        // This always reports false, whatever objects are passed.
        return false;
    }

    /**
     * Sets the {@link Autoboxer} for this RequestFactory.
     * 
     * @param autoboxer
     *            Autoboxer for this RequestFactory
     */
    public void setAutoboxer( Autoboxer autoboxer )
    {
        // The field is volatile, so create() on other threads sees the autoboxer set here.
        _autoboxer = autoboxer;
    }
}
