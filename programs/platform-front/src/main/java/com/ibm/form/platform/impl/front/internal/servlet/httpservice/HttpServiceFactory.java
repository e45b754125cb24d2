/*
 * Keeps every servlet and resource alias in the static ALIASES map, so the per-bundle HttpService
 * objects only stamp their owner on each Registration and every request is looked up in one table.
 * Registration, removal and the bulk removal on release all hold the map's lock; the request path
 * makes single get calls. A servlet is initialised with a Config built here before its alias
 * becomes visible and destroyed after its alias is removed; resources are streamed from the
 * registration's HttpContext.
 */
package com.ibm.form.platform.impl.front.internal.servlet.httpservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.Collections;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceFactory;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.http.HttpContext;
import org.osgi.service.http.HttpService;
import org.osgi.service.http.NamespaceException;

/**
 * The OSGi HttpService of the platform, bridged onto the servlet container the platform runs in:
 * each bundle gets its own HttpService (a ServiceFactory), whose servlets and resources go into
 * one table of aliases shared by all bundles. The servlet receiving the platform's requests hands one to
 * {@link #service(HttpServletRequest, HttpServletResponse)}, which gives it to the registration
 * with the longest alias matching the path info. A bundle's registrations are dropped when it
 * releases the service.
 */
public class HttpServiceFactory implements ServiceFactory {

    /**
     * Used only by the log methods of the ServletContext proxy.
     */
    private static final Log LOG = LogFactory.getLog(HttpServiceFactory.class);

    /** alias -> registration, all bundles together */
    private static final Map<String, Registration> ALIASES = Collections.synchronizedMap(new TreeMap<String, Registration>());

    /**
     * Registers the HttpService factory.
     */
    public static ServiceRegistration register(BundleContext aContext) {
        // Registered without service properties; the framework keeps the factory and asks it for
        // per-bundle objects through getService.
        return aContext.registerService(HttpService.class.getName(), new HttpServiceFactory(), null);
    }

    public Object getService(Bundle bundle, ServiceRegistration registration) {
        // The framework asks the factory for an object per using bundle, so each bundle's
        // registrations carry its own Bundle, and only that bundle can unregister them.
        return new BundleHttpService(bundle);
    }

    /**
     * Called when a bundle releases the service; drops and destroys every alias it still holds, so
     * its servlets do not outlive it.
     */
    public void ungetService(Bundle bundle, ServiceRegistration registration, Object service) {
        ((BundleHttpService) service).unregisterAll();
    }

    /**
     * Serves a request with the registration whose alias is the longest prefix (by whole path
     * segments) of the request's path info.
     *
     * @return false when no alias matches, or the registration's context refused the request
     */
    public static boolean service(HttpServletRequest req, HttpServletResponse resp) throws IOException, ServletException {
        // A missing or empty path info is served by the root alias "/".
        String path = req.getPathInfo();
        if (path == null || path.length() == 0) {
            path = "/"; //$NON-NLS-1$
        }
        Registration reg = null;
        String alias = path;
        // Walks up the path one segment at a time with exact lookups: "/a/b/c" tries "/a/b/c",
        // "/a/b", "/a", then "" looked up as "/". Matching by segment means alias "/ab" never
        // serves "/abc".
        while (reg == null) {
            reg = ALIASES.get(alias.length() == 0 ? "/" : alias); //$NON-NLS-1$
            if (reg == null) {
                if (alias.length() <= 1) {
                    // Nothing left to trim and the root was also missed: no registration serves
                    // this path.
                    return false;
                }
                alias = alias.substring(0, alias.lastIndexOf('/'));
            }
        }
        // The context's handleSecurity runs before both servlet and resource serving; a false
        // answer ends the request here with false.
        if (!reg.context.handleSecurity(req, resp)) {
            return false;
        }
        if (reg.servlet != null) {
            reg.servlet.service(req, resp);
            return true;
        }
        // resources: the rest of the path after the alias, under the resource name
        String rest = path.substring(alias.equals("/") ? 0 : alias.length()); //$NON-NLS-1$
        // Prefixes the rest with the resource name unless that name is "/". Example: alias "/res",
        // name "/web", path "/res/img/a.png" gives rest "/img/a.png", name "/web/img/a.png", then
        // "web/img/a.png"; via the root alias, "/x.css" becomes "x.css".
        String name = reg.name.equals("/") ? rest : reg.name + rest; //$NON-NLS-1$
        if (name.startsWith("/")) { //$NON-NLS-1$
            name = name.substring(1);
        }
        URL url = reg.context.getResource(name);
        if (url == null) {
            // A matched alias without the resource is still answered, with 404, and counts as
            // handled, so true is returned.
            resp.sendError(HttpServletResponse.SC_NOT_FOUND);
            return true;
        }
        String mimeType = reg.context.getMimeType(name);
        // The default context answers null here, leaving the content type unset.
        if (mimeType != null) {
            resp.setContentType(mimeType);
        }
        InputStream in = url.openStream();
        try {
            OutputStream out = resp.getOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return true;
    }

    /** One alias: a servlet, or a resource name. */
    private static class Registration {
        final Bundle bundle;
        final HttpContext context;
        /**
         * Null for resource registrations; service uses this to choose between calling the servlet
         * and streaming a resource.
         */
        final Servlet servlet;
        final String name;

        Registration(Bundle aBundle, HttpContext aContext, Servlet aServlet, String aName) {
            bundle = aBundle;
            context = aContext;
            servlet = aServlet;
            name = aName;
        }
    }

    /** The HttpService one bundle sees. */
    private static class BundleHttpService implements HttpService {
        private final Bundle _bundle;

        BundleHttpService(Bundle aBundle) {
            _bundle = aBundle;
        }

        public void registerServlet(String alias, Servlet servlet, Dictionary initparams, HttpContext context)
                throws ServletException, NamespaceException {
            checkAlias(alias);
            if (servlet == null) {
                throw new IllegalArgumentException("servlet is null"); //$NON-NLS-1$
            }
            // A null context gets the default one, bound to this bundle.
            HttpContext theContext = context == null ? createDefaultHttpContext() : context;
            // The duplicate check, init and put happen under the map's lock, so two bundles cannot
            // both claim one alias.
            synchronized (ALIASES) {
                if (ALIASES.containsKey(alias)) {
                    throw new NamespaceException(alias);
                }
                // init runs before put: if it throws, the alias is never stored and stays free.
                // The Config hands the servlet its init parameters and context.
                servlet.init(new Config(servlet, initparams, theContext));
                ALIASES.put(alias, new Registration(_bundle, theContext, servlet, null));
            }
        }

        public void registerResources(String alias, String name, HttpContext context) throws NamespaceException {
            checkAlias(alias);
            // The resource name may be "/" but must not otherwise end with "/", the same rule as
            // for aliases; null is rejected.
            if (name == null || (name.endsWith("/") && name.length() > 1)) { //$NON-NLS-1$
                throw new IllegalArgumentException(name);
            }
            HttpContext theContext = context == null ? createDefaultHttpContext() : context;
            synchronized (ALIASES) {
                if (ALIASES.containsKey(alias)) {
                    throw new NamespaceException(alias);
                }
                ALIASES.put(alias, new Registration(_bundle, theContext, null, name));
            }
        }

        public void unregister(String alias) {
            Registration reg;
            synchronized (ALIASES) {
                reg = ALIASES.get(alias);
                // Only the bundle that registered an alias may remove it; an unknown alias or one
                // owned by another bundle gives IllegalArgumentException.
                if (reg == null || reg.bundle != _bundle) {
                    throw new IllegalArgumentException(alias);
                }
                ALIASES.remove(alias);
            }
            if (reg.servlet != null) {
                reg.servlet.destroy();
            }
        }

        void unregisterAll() {
            // Iterating a synchronized map's entry set needs the map's own lock for the whole
            // loop; removal goes through the iterator so the walk stays valid.
            synchronized (ALIASES) {
                for (Iterator<Map.Entry<String, Registration>> i = ALIASES.entrySet().iterator(); i.hasNext();) {
                    Registration reg = i.next().getValue();
                    if (reg.bundle == _bundle) {
                        i.remove();
                        if (reg.servlet != null) {
                            reg.servlet.destroy();
                        }
                    }
                }
            }
        }

        public HttpContext createDefaultHttpContext() {
            // Default context: accepts every request, looks resources up in the owning bundle, and
            // knows no MIME types.
            return new HttpContext() {
                public boolean handleSecurity(HttpServletRequest request, HttpServletResponse response) {
                    return true;
                }

                public URL getResource(String name) {
                    return _bundle.getResource(name);
                }

                public String getMimeType(String name) {
                    return null;
                }
            };
        }

        private static void checkAlias(String alias) {
            // Both register methods call this first: an alias must start with "/" and may end with
            // "/" only as "/" itself, so "/" and "/app" pass while null, "app" and "/app/" are
            // rejected.
            if (alias == null || !alias.startsWith("/") || (alias.endsWith("/") && alias.length() > 1)) { //$NON-NLS-1$ //$NON-NLS-2$
                throw new IllegalArgumentException(alias);
            }
        }
    }

    /**
     * The ServletConfig of a registered servlet. Its ServletContext answers from the HttpContext
     * (resources, MIME types) and keeps attributes of its own; the rest of ServletContext is not
     * available to servlets registered this way.
     */
    private static class Config implements ServletConfig {
        private final Servlet _servlet;
        private final Dictionary _params;
        private final ServletContext _context;

        Config(Servlet aServlet, Dictionary aParams, final HttpContext aContext) {
            _servlet = aServlet;
            // Null init parameters become an empty table, so getInitParameter and
            // getInitParameterNames need no null checks.
            _params = aParams == null ? new Hashtable() : aParams;
            // Attributes live per Config, so each registered servlet has its own set, apart from
            // every other servlet's.
            final Map<String, Object> attributes = Collections.synchronizedMap(new TreeMap<String, Object>());
            // The dynamic proxy implements the listed ServletContext methods by name, whatever
            // their overloads; every other method throws.
            _context = (ServletContext) Proxy.newProxyInstance(ServletContext.class.getClassLoader(),
                    new Class[] { ServletContext.class }, new InvocationHandler() {
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            String m = method.getName();
                            if (m.equals("getResource")) { //$NON-NLS-1$
                                return aContext.getResource((String) args[0]);
                            } else if (m.equals("getResourceAsStream")) { //$NON-NLS-1$
                                URL url = aContext.getResource((String) args[0]);
                                return url == null ? null : url.openStream();
                            } else if (m.equals("getMimeType")) { //$NON-NLS-1$
                                return aContext.getMimeType((String) args[0]);
                            } else if (m.equals("getAttribute")) { //$NON-NLS-1$
                                return attributes.get(args[0]);
                            } else if (m.equals("setAttribute")) { //$NON-NLS-1$
                                attributes.put((String) args[0], args[1]);
                                return null;
                            } else if (m.equals("removeAttribute")) { //$NON-NLS-1$
                                attributes.remove(args[0]);
                                return null;
                            } else if (m.equals("getAttributeNames")) { //$NON-NLS-1$
                                return Collections.enumeration(attributes.keySet());
                            } else if (m.equals("getInitParameter")) { //$NON-NLS-1$
                                // Context-level init parameters are always absent; servlet
                                // parameters come through Config.getInitParameter.
                                return null;
                            } else if (m.equals("getInitParameterNames")) { //$NON-NLS-1$
                                return Collections.enumeration(Collections.emptyList());
                            } else if (m.equals("getMajorVersion")) { //$NON-NLS-1$
                                return 2;
                            } else if (m.equals("getMinorVersion")) { //$NON-NLS-1$
                                return 1;
                            } else if (m.equals("getServerInfo")) { //$NON-NLS-1$
                                return "HttpService"; //$NON-NLS-1$
                            } else if (m.equals("log")) { //$NON-NLS-1$
                                // log(String), log(String, Throwable) and log(Exception, String)
                                Object message = null;
                                Throwable t = null;
                                // The last non-Throwable argument becomes the message and the
                                // Throwable the cause, so log(Exception, String) and log(String,
                                // Throwable) both log the text with the exception.
                                for (Object arg : args) {
                                    if (arg instanceof Throwable) {
                                        t = (Throwable) arg;
                                    } else {
                                        message = arg;
                                    }
                                }
                                // Every ServletContext log call goes to this class's log at info
                                // level.
                                LOG.info(message, t);
                                return null;
                            } else if (m.equals("hashCode")) { //$NON-NLS-1$
                                // hashCode and equals go by proxy identity, which keeps the proxy
                                // usable in hash-based collections.
                                return System.identityHashCode(proxy);
                            } else if (m.equals("equals")) { //$NON-NLS-1$
                                return proxy == args[0];
                            } else if (m.equals("toString")) { //$NON-NLS-1$
                                return "ServletContext of " + _servlet; //$NON-NLS-1$
                            }
                            // the containers' own message, which the requests' getContextPath guards look for
                            throw new UnsupportedOperationException("HttpService only supports servlet 2.1 specification."); //$NON-NLS-1$
                        }
                    });
        }

        public String getServletName() {
            // Servlets registered here are named by their class, so two servlets of one class
            // share a name.
            return _servlet.getClass().getName();
        }

        public ServletContext getServletContext() {
            return _context;
        }

        public String getInitParameter(String name) {
            // Values are turned into strings with toString, so non-String entries of the
            // Dictionary are accepted.
            Object value = _params.get(name);
            return value == null ? null : value.toString();
        }

        public Enumeration getInitParameterNames() {
            return _params.keys();
        }
    }
}
