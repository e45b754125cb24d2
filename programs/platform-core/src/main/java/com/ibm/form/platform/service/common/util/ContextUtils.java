package com.ibm.form.platform.service.common.util;

import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Represents a facade to the currently running servlet context. Or, if not
 * available, it provides an interface to a fake context. Clients can add
 * information that would normally be associated to a web application's servlet
 * context in here, and it gets added to the servlet context if that is
 * available, or to a local context if the servlet context is not available.
 * 
 */
public class ContextUtils {
    /** Key for this class */
    private final static String THREAD_KEY = ContextUtils.class.getName();
    /**
     * If not servlet context available, this is used instead
     */
    private static Map<String, Object> _attributes = Collections.synchronizedMap(new HashMap<String, Object>());

    /** Constructor  */
    private ContextUtils() {
    }

    /**
     * If a servlet context is associated with the current thread, then this
     * will return that context, otherwise null is returned.
     * 
     * @return The ServletContext associated with the current thread.
     */
    private static ServletContext thread() {
        // Null when no context is bound to this thread, which sends every call below to the
        // fallback map.
        return ThreadLocalStorage.getThreadLocal(THREAD_KEY, ServletContext.class);
    }

    /**
     * Sets the specified attribute.
     * 
     * @param name attribute name
     * @param value attribute value
     */
    public static void setAttribute(String name, Object value) {
        // Writes go to exactly one store. Values put in the fallback map are not seen once a
        // context is bound, and the reverse holds too.
        ServletContext ctx = thread();
        if (ctx != null) {
            ctx.setAttribute(name, value);
        } else {
            // The fallback map is one static map shared by all threads without a context. Entries
            // stay until they are overwritten.
            _attributes.put(name, value);
        }
    }

    /**
     * Fetches the specified attribute.
     * 
     * @param name attribute name to fetch
     * 
     * @return Object attribute's value
     */
    public static Object getAttribute(String name) {
        ServletContext ctx = thread();
        if (ctx != null) {
            return ctx.getAttribute(name);
        } else {
            return _attributes.get(name);
        }
    }

    /**
     * Associates the specified context with the current thread until the
     * request completes.
     * 
     * @param context ServletContext to set
     */
    public static void setServletContext(ServletContext context) {
        // A null context is ignored, so this cannot clear an earlier binding.
        if (context != null) {
            ThreadLocalStorage.setThreadLocal(THREAD_KEY, context, null,
                    new Integer[] { ThreadLocalStorage.ON_REQUEST_COMPLETE });
        }
    }
    
    /**
     * Returns the real path of the provided path.
     * NOTE: in non war based contexts, this will return the path passed in.
     * @param path
     * @return The real path
     */
    public static String getRealPath(String path)
    {
        ServletContext ctx = thread();
        if (ctx != null)
        {
            // The servlet API returns null when the path cannot be translated, for example inside
            // an unexpanded archive.
            return ctx.getRealPath(path);
        }
        else
        {
            // Without a context the path is returned unchanged.
            return path;
        }
    }
}
