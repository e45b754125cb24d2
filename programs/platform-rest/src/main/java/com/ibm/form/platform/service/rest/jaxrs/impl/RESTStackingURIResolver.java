/*
 * Resolves a reference made during an XSLT transform by running an internal GET through the
 * platform's own servlet handling rather than a network call. The href is resolved against the
 * base URI, and a new thread-local stack level is opened that carries over only the database
 * connection. A fixed set of client headers is copied from the current request. stackingInvoke,
 * which finds the platform entry point by reflection, then dispatches a wrapped request and
 * response, and the captured body is returned as a StreamSource. A status outside 200–299 raises
 * ServicesPlatformException instead. The stack level is always popped in a finally block.
 */
package com.ibm.form.platform.service.rest.jaxrs.impl;

import com.ibm.form.platform.service.dispatcher.Request;
import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeaderName;
import com.ibm.form.platform.service.rest.jaxrs.RESTHeadersMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.RESTUtils;
import com.ibm.form.platform.service.rest.jaxrs.impl.nl.Messages;

import java.io.ByteArrayInputStream;
import java.io.CharArrayReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class RESTStackingURIResolver implements URIResolver {

    /**
     * Only these headers are copied into the nested request. Every other header of the outer
     * request is left out.
     */
    public static final RESTHeaderName[] sCOPY_HEADERS = {
        RESTHeaderName.ACCEPT,
            RESTHeaderName.ACCEPT_CHARSET,
            RESTHeaderName.ACCEPT_ENCODING,
            RESTHeaderName.ACCEPT_LANGUAGE,
            RESTHeaderName.HOST,
            RESTHeaderName.COOKIE
    };

    public Source resolve(String src, String base) throws TransformerException {
        URI requestURI;
        try {
            // For example, base "/app/forms/a.xsl" with src "inc.xml" resolves to
            // "/app/forms/inc.xml".
            requestURI = new URI(base).resolve(src);
        } catch (URISyntaxException ex) {
            throw new TransformerException(ex);
        }

        //copy and carry over anything that was in the thread local
        Map<String, Object> carryOverMap = new HashMap<String, Object>();
        // Values are collected before pushStack, so they come from the current level. Only
        // "databaseConnection" is carried over.
        Iterator<String> keys = ThreadLocalStorage.getThreadLocalKeys();
        while (keys.hasNext()) {
            String key = keys.next();

            if (key.equals("databaseConnection")) {
                carryOverMap.put(key, ThreadLocalStorage.getThreadLocal(key));
            }
        }

        //The original request and response are passed along to build the stacked request
        Request request = ThreadLocalStorage.getThreadLocal("request", Request.class);
        // Requires the current request to have arrived as a servlet request and response; any
        // other raw object makes these casts throw ClassCastException.
        HttpServletRequest origRequest = (HttpServletRequest) request.getRawRequest();
        HttpServletResponse origResponse = (HttpServletResponse) request.getRawResponse();

        // Paired with popStack in the finally block, so the nested level is discarded even when
        // dispatching or an error response throws.
        ThreadLocalStorage.pushStack();
        try {

            //put the ones we copied into the new stack level
            for (Map.Entry<String, Object> pair : carryOverMap.entrySet()) {
                ThreadLocalStorage.setThreadLocal(pair.getKey(), pair.getValue(), null, new Integer[0]);
            }

            //Copy headers
            RESTHeadersMultivaluedMap<Object> newHeaders = new RESTHeadersMultivaluedMap();
            for (RESTHeaderName copyHeader: sCOPY_HEADERS) {
                Enumeration<String> headers = origRequest.getHeaders(copyHeader.getKey());
                while (headers.hasMoreElements()) {
                    String header = headers.nextElement();
                    if (copyHeader.isSupportsMultiple()) {
                        //We split on ',' if we know it supports multiple values
                        Enumeration separateHeaders = new StringTokenizer(header, ",", false);
                        while (separateHeaders.hasMoreElements()) {
                            String separateHeader = (String) separateHeaders.nextElement();
                            newHeaders.add(copyHeader.getKey(), separateHeader);
                        }
                    } else {
                        newHeaders.add(copyHeader.getKey(), header);
                    }
                }
            }

            //Build & invoke request with orig values
            WrappedHttpServletRequest wrappedServletRequest = new WrappedHttpServletRequest(origRequest, origResponse, requestURI,
                "GET", newHeaders);
            WrappedHttpServletResponse wrappedServletResponse = new WrappedHttpServletResponse();
            wrappedServletRequest.setAttribute("stacking_invoke", true);
            stackingInvoke(wrappedServletRequest, wrappedServletResponse);

            int status = wrappedServletResponse.getStatus();
            // Any status outside 200–299 counts as a failure, for example 304 or 404.
            if ((status < 200) || (status >= 300)) {
                RESTHeadersMultivaluedMap<Object> headers = wrappedServletResponse.getResponseHeaders();
                String errorMessage = (String) headers.getFirst("X-ErrorMessage");
                //Decode if there is an errorMessage
                errorMessage = RESTUtils.decode(errorMessage, false);
                if (errorMessage != null) {
                    ServicesPlatformException exception = new ServicesPlatformException(errorMessage);
                    throw exception;
                }
                //Otherwise just send a generic one
                ServicesPlatformException exception = new ServicesPlatformException(
                    Messages.RESTStackingURIResolver_CLFNI1445E_Unable_To_Retrieve_ESI_Include);
                throw exception;
            }
            
            //Grab result
            char[] chars = wrappedServletResponse.getChars();
            // Character output takes precedence. When none was captured, the byte output is used
            // instead.
            if(chars!=null){
                return new StreamSource(new CharArrayReader(chars));
            }else{
                return new StreamSource(new ByteArrayInputStream(wrappedServletResponse.getBytes()));
            }
        } finally {
            ThreadLocalStorage.popStack();
        }
    }

    /**
     * Looks up PlatformJavaAccess under its first package name and falls back to the second. It
     * reads two static fields reflectively, a Method and the object to call it on, and invokes
     * that method with the wrapped request, the wrapped response and null. The call runs on the
     * current thread.
     */
    public static void stackingInvoke(WrappedHttpServletRequest wrappedServletRequest,
        WrappedHttpServletResponse wrappedServletResponse) {
        //The access class lives in a different package depending on the version
        Class platformJavaAccessCls;
        try {
            platformJavaAccessCls = Class.forName("com.ibm.form.platform.front.access.java.PlatformJavaAccess");
        } catch (ClassNotFoundException ex) {
            try {
                platformJavaAccessCls = Class.forName("com.ibm.form.platform.front.access.java2.PlatformJavaAccess");
            } catch (ClassNotFoundException ex1) {
                // Reached only when neither class name can be loaded.
                throw new ServicesPlatformException(ex1);
            }
        }
        try {
            //Get the performServletWork
            Field performServletWorkField = platformJavaAccessCls.getDeclaredField("performServletWork");
            // Passing null to get() requires the field to be static. Without setAccessible, the
            // field must also be accessible from this class.
            Method performServletWorkMethod = (Method) performServletWorkField.get(null);
            //Get the internalJavaAccess
            Field internalJavaAccessField = platformJavaAccessCls.getDeclaredField("internalJavaAccess");
            Object internalJavaAccessObject = internalJavaAccessField.get(null);

            //invoke
            performServletWorkMethod.invoke(internalJavaAccessObject, wrappedServletRequest, wrappedServletResponse, null);
        } catch (Exception e) {
            // Failures from reflection are wrapped here. Exceptions thrown by the invoked method
            // arrive as InvocationTargetException, so their cause sits one level deeper.
            throw new ServicesPlatformException(e);
        }
    }

}
