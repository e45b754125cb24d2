/*
 * Routes HTTP requests that reach this servlet to REST services found by path info. Each service
 * is a servlet that is created on first use through the web module's compound class loader. All
 * gateway servlet instances share static state: the first one to initialize becomes the singleton,
 * opens the service registry and installs an instance factory, and the last one destroyed closes
 * the registry and clears the extensions. Before a matched service runs, the deployment target,
 * which is read once from the runtime repository, is used to ask the admin helper whether the
 * service's type and version are enabled for this web module. Disabled or unknown paths get a 404,
 * and /gateway/services, when no service claims it, returns an HTML status table.
 */
package com.ibm.ws.rest.services.internal;

import com.ibm.wbi.utils.configservice.WBIConfigException;
import com.ibm.ws.classloader.CompoundClassLoader;
import com.ibm.ws.ffdc.FFDCFilter;
import com.ibm.ws.rest.services.ExtensionsRegistry;
import com.ibm.ws.rest.services.ExtensionsRegistryException;
import com.ibm.ws.rest.services.InstanceFactory;
import com.ibm.ws.rest.services.InstanceFactoryException;
import com.ibm.ws.rest.services.RestService;
import com.ibm.ws.rest.services.RestServiceException;
import com.ibm.ws.rest.services.RestServiceReference;
import com.ibm.ws.rest.services.RestServiceReferenceFactory;
import com.ibm.ws.rest.services.RestServices;
import com.ibm.ws.rest.services.RestServicesFactory;
import com.ibm.ws.rest.services.admin.WBIRestServicesHelper;
import com.ibm.ws.rest.services.gateway.RestServicesProviderGateway;
import com.ibm.ws.runtime.service.Repository;
import com.ibm.wsspi.runtime.service.WsServiceRegistry;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RestServicesGateway extends HttpServlet {
  private static final long serialVersionUID = 3590417384195871677L;

  private static final String CLASS_NAME = RestServicesGateway.class.getName();
  protected static final Logger log = Logger.getLogger(RestServicesGateway.class.getName());

  /**
   * First servlet instance to initialize successfully; its class loader and servlet config are
   * reused by the nested factories, so it must be non-null while services are loaded or run.
   */
  private static RestServicesGateway instance = null;

  // Number of initialized servlet instances sharing the singleton state
  private static int refCount = 0;

  /**
   * Registry opened by the first instance and shared by all later ones; it is closed, but not
   * reset to null, when the reference count returns to zero.
   */
  private static RestServices<HttpServlet> services;

  /**
   * Deployment target names are filled once by initDeploymentTarget and are not cleared on
   * destroy, so later instances reuse them. In a cluster only cellName and clusterName are set,
   * and nodeName and serverName stay null.
   */
  private static String cellName;
  private static String nodeName;
  private static String serverName;
  private static String clusterName;

  /**
   * Supplies the web module name passed to the enablement check.
   */
  private static RestServicesProviderGateway restServicesProviderGateway = new RestServicesProviderGateway();

  /**
   * Returns null before the first successful init and after the last destroy.
   */
  public static synchronized RestServicesGateway getInstance() {
    return instance;
  }

  private synchronized static void addInstance(RestServicesGateway servlet)
    throws RestServiceException, ExtensionsRegistryException
  {
    if (log.isLoggable(Level.FINE)) {
      log.log(Level.FINE, "Initializing new servlet instance. Ref count before adding instance: " + refCount);
    }

    // Only the first instance opens the registry. The instance is assigned before open so that any
    // getClassLoader call made while opening can reach it, and the finally block undoes the
    // assignment if open or setInstanceFactory throws.
    if (instance == null) {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "Creating new singleton servlet instance.");
      }
      instance = servlet;
      boolean opened = false;
      try {
        services = RestServicesFactory.FACTORY.open(new RestServicesGateway.HttpServiceReferenceFactory());

        ExtensionsRegistry.INSTANCE.setInstanceFactory(new RestServicesGateway.InstanceFactoryGatewayClassLoader());
        opened = true;
      } finally {
        if (!opened) {
          instance = null;
        }
      }
    }

    // Reached only when setup did not throw, so a failed init leaves the count unchanged.
    refCount++;
  }

  /**
   * Undoes addInstance; when the count drops to zero, for example from one after a single init,
   * the registry is closed, the extensions registry is cleared and the singleton is released, so
   * the next init opens everything again.
   */
  private synchronized static void removeInstance(RestServicesGateway servlet) {
    if (log.isLoggable(Level.FINE)) {
      log.log(Level.FINE, "Destroying servlet instance. Ref count before destroying: " + refCount);
    }

    refCount--;

    if (refCount == 0) {
      if (log.isLoggable(Level.FINE)) {
        log.log(Level.FINE, "All REST gateway servlet instances have been destroyed. Freeing the singleton servlet instance");
      }

      if (services != null) {
        RestServicesFactory.FACTORY.close(services);
      }

      ExtensionsRegistry.INSTANCE.clear();

      instance = null;
    }
  }

  /**
   * Synchronized so readers see the registry published by addInstance under the same lock.
   */
  private synchronized static RestServices<HttpServlet> getServiceRegistry() {
    return services;
  }

  /**
   * Requires getInstance() to be non-null and the gateway's own class to have been loaded by a
   * compound class loader; otherwise a RestServiceException is thrown.
   */
  private static CompoundClassLoader getClassLoader() throws RestServiceException
  {
    ClassLoader cl = getInstance().getClass().getClassLoader();
    if ((cl instanceof CompoundClassLoader)) {
      return (CompoundClassLoader)cl;
    }
    throw new RestServiceException("Could not find WAS' compound class loader");
  }

  /**
   * Loads the named class through the compound loader and calls its no-argument constructor. The
   * cast is unchecked because loadClass returns an untyped class. Each reflective failure is
   * wrapped in a RestServiceException.
   */
  @SuppressWarnings("unchecked")
  private static <T> T newInstance(String className, Class<? extends T> instanceClass, Object... args)
    throws RestServiceException
  {
    try
    {
      CompoundClassLoader ccl = getClassLoader();
      Class<T> cl = (Class<T>) ccl.loadClass(className);
      T instance = cl.newInstance();
      return instance;
    } catch (ClassNotFoundException e) {
      throw new RestServiceException("Could get an instance for class " + className, e);
    } catch (IllegalAccessException e) {
      throw new RestServiceException("Could get an instance for class " + className, e);
    } catch (InstantiationException e) {
      throw new RestServiceException("Could get an instance for class " + className, e);
    }
  }

  /**
   * Asks the admin helper whether this service's type and version are enabled for the current
   * cluster, or node and server, and web module. A configuration error is logged and reported to
   * FFDC, and the result stays false, so the caller answers 404.
   */
  private boolean isRestServiceEnabled(RestService<HttpServlet> service)
  {
    boolean isEnabled = false;

    String webModuleName = restServicesProviderGateway.getWebModuleName();

    isEnabled = false;
    try
    {
      isEnabled = WBIRestServicesHelper.isRESTServiceEnabled(clusterName, nodeName, serverName, null, webModuleName, service.getType(), service.getVersion());
    }
    catch (WBIConfigException e)
    {
      // Describes the target as cell and cluster when clustered, else as node and server, for the
      // log message only.
      String target = null;
      if (clusterName != null)
        target = "Cell: " + cellName + ", Cluster: " + clusterName;
      else {
        target = "Node:" + nodeName + ", Server: " + serverName;
      }
      log.log(Level.FINE, "Exception received trying to check if " + service.getName() + " rest service is enabled on " + target + ": " + e.getMessage());

      FFDCFilter.processException(e, CLASS_NAME + ".service", "222", this, new Object[] { service.getType(), service.getVersion(), clusterName, nodeName, serverName });
    }

    return isEnabled;
  }

  /**
   * The deployment target is resolved before addInstance so that the names exist before any
   * request is checked. Both checked exceptions are turned into ServletException, which makes this
   * init fail.
   */
  public void init()
    throws ServletException
  {
    if (log.isLoggable(Level.FINER)) {
      log.entering(CLASS_NAME, "init");
    }
    try
    {
      initDeploymentTarget();

      addInstance(this);
    } catch (RestServiceException e) {
      throw new ServletException(e);
    } catch (ExtensionsRegistryException e) {
      throw new ServletException(e);
    }
    if (log.isLoggable(Level.FINER))
      log.exiting(CLASS_NAME, "init");
  }

  public void destroy()
  {
    if (log.isLoggable(Level.FINER)) {
      log.entering(CLASS_NAME, "destroy");
    }
    removeInstance(this);
    if (log.isLoggable(Level.FINER))
      log.exiting(CLASS_NAME, "destroy");
  }

  /**
   * Normalizes path info, looks it up in the shared registry, and dispatches. A registered service
   * takes precedence over the built-in status path.
   */
  protected void service(HttpServletRequest request, HttpServletResponse response)
    throws ServletException, IOException
  {
    if (log.isLoggable(Level.FINER)) {
      log.entering(CLASS_NAME, "service", request.getRequestURL());
    }

    // A missing path info becomes "/", and a value without a leading slash, such as "orders",
    // becomes "/orders", so that lookups always see a rooted path.
    String pathInfo = request.getPathInfo();
    if (pathInfo == null) {
      pathInfo = "/";
    }

    if (pathInfo.charAt(0) != '/') {
      pathInfo = "/" + pathInfo;
    }

    try
    {
      RestService<HttpServlet> service = getServiceRegistry().find(pathInfo);

      if (service != null) {
        if (log.isLoggable(Level.FINEST)) {
          log.log(Level.FINEST, "Calling REST Service: " + service.getName() + " for path info: " + pathInfo);
        }

        if (isRestServiceEnabled(service)) {
          // Exposes the service's relative URL as a request attribute before delegating, so the
          // service can see which part of the URL the gateway matched.
          request.setAttribute("atlas.rest.gateway.RelativePath", service.getRelativeURL());
          // getService may create and initialize the target servlet on first call; a failure there
          // lands in the catch below as a 404.
          service.getService().service(request, response);
        } else {
          String target = null;
          if (clusterName != null)
            target = "Cell: " + cellName + ", Cluster: " + clusterName;
          else {
            target = "Node:" + nodeName + ", Server: " + serverName;
          }
          response.sendError(404, service.getName() + " REST Service not configured/enabled on " + target);
        }
      }
      else if (pathInfo.equals("/gateway/services")) {
        if (log.isLoggable(Level.FINEST)) {
          log.log(Level.FINEST, "Path info '" + pathInfo + "' identified. Sending back REST service registry status");
        }

        writeRegisteredServices(response);
      } else {
        if (log.isLoggable(Level.FINEST)) {
          log.log(Level.FINEST, "REST Service could not be identified. Sending error.");
        }
        response.sendError(404, "REST Service Gateway: " + request.getRequestURI());
      }
    } catch (RestServiceException e) {
      FFDCFilter.processException(e, CLASS_NAME + ".service", "154", this, new Object[] { request.getRequestURL() });
      response.sendError(404, "Canot instantiate REST Service for request: " + request.getRequestURI());
    }

    if (log.isLoggable(Level.FINER))
      log.exiting(CLASS_NAME, "service", request.getRequestURL());
  }

  /**
   * Queries the runtime repository only while all three of cluster, node and server names are
   * null, so in practice only the first init does the work. The service registry lookup runs in a
   * privileged block, and inside run, `this` is the anonymous action object. Any failure is
   * logged, reported to FFDC and rethrown, which makes init fail.
   */
  private void initDeploymentTarget()
    throws RestServiceException
  {
    if ((clusterName == null) && (nodeName == null) && (serverName == null))
      try
      {
        Repository repository = (Repository)AccessController.doPrivileged(new PrivilegedExceptionAction() {
          public Object run() throws Exception {
            return WsServiceRegistry.getService(this, Repository.class);
          }
        });
        cellName = repository.getCellName();
        clusterName = repository.getClusterName();
        // Node and server names are read only outside a cluster; clustered checks rely on cell and
        // cluster alone.
        if (clusterName == null) {
          nodeName = repository.getNodeName();
          serverName = repository.getServerName();
        }
      } catch (Exception e) {
        FFDCFilter.processException(e, CLASS_NAME + ".service", "262", this, new Object[] { cellName, clusterName, nodeName, serverName });

        log.log(Level.FINE, "Error getting nodeName, serverName in the REST Service Gateway init(): " + e.getMessage());
        throw new RestServiceException(e);
      }
  }

  /**
   * Factory the registry uses to build references to service servlets and to add or remove service
   * class paths on the compound class loader.
   */
  private static class HttpServiceReferenceFactory
    implements RestServiceReferenceFactory<HttpServlet>
  {
    /**
     * Builds the reference through the compound loader and records only the class name; the
     * service servlet itself is not created until getService is called.
     */
    public RestServiceReference<HttpServlet> make(String serviceClassName)
      throws RestServiceException
    {
      RestServicesGateway.HttpServiceReference ref = RestServicesGateway.newInstance(RestServicesGateway.HttpServiceReference.class.getName(), RestServicesGateway.HttpServiceReference.class);
      ref.setServiceClassName(serviceClassName);
      return ref;
    }

    /**
     * Takes the file part of the URL, canonicalizes it, adds it to the compound loader's search
     * path and reloads the loader so that classes from the new location can be found.
     */
    public void addServicePath(URL filePath)
      throws RestServiceException
    {
      try
      {
        CompoundClassLoader ccl = RestServicesGateway.getClassLoader();
        File file = new File(filePath.getFile());
        String[] paths = { file.getCanonicalPath() };
        ccl.addPaths(paths);
        ccl.reload();
      } catch (IOException e) {
        throw new RestServiceException(e);
      }
    }

    /**
     * Mirrors addServicePath but removes the canonical path and does not reload the loader.
     */
    public void removeServicePath(URL filePath)
      throws RestServiceException
    {
      try
      {
        CompoundClassLoader ccl = RestServicesGateway.getClassLoader();
        File file = new File(filePath.getFile());
        String[] paths = { file.getCanonicalPath() };
        ccl.removePaths(paths);
      } catch (IOException e) {
        throw new RestServiceException(e);
      }
    }
  }

  /**
   * The servlet is created and initialized on the first getService call and cached for every later
   * call.
   */
  private static class HttpServiceReference
    implements RestServiceReference<HttpServlet>
  {
    /**
     * Fully qualified name of the service servlet class, set by the factory right after
     * construction.
     */
    private String className;
    private HttpServlet servlet;

    public HttpServiceReference()
    {
    }

    public String getServiceClassName() {
      return this.className;
    }

    public void setServiceClassName(String className) {
      this.className = className;
    }

    /**
     * Load, construction and init errors all surface as RestServiceException. The field is
     * assigned only after init succeeds, so a failed init is retried on the next call.
     */
    public HttpServlet getService() throws RestServiceException {
      if (this.servlet == null) {
        HttpServlet servlet = RestServicesGateway.newInstance(this.className, HttpServlet.class);
        try {
          // The service servlet is initialized with the gateway's config, so it has the web
          // module's servlet context.
          servlet.init(RestServicesGateway.getInstance().getServletConfig());
        } catch (ServletException e) {
          throw new RestServiceException(e);
        }
        this.servlet = servlet;
      }

      return this.servlet;
    }
  }

  /**
   * Installed into the extensions registry by addInstance, so that extension classes are created
   * through the same compound class loader as the service servlets.
   */
  private static class InstanceFactoryGatewayClassLoader
    implements InstanceFactory
  {
    /**
     * Any loader, reflection or missing-loader failure is rethrown as InstanceFactoryException
     * with the class name.
     */
    public Object newInstance(String className)
      throws InstanceFactoryException
    {
      try
      {
        CompoundClassLoader ccl = RestServicesGateway.getClassLoader();
        Class cl = ccl.loadClass(className);
        Object instance = cl.newInstance();
        return instance;
      } catch (ClassNotFoundException e) {
        throw new InstanceFactoryException("Could not get an instance for class " + className, e);
      } catch (IllegalAccessException e) {
        throw new InstanceFactoryException("Could not get an instance for class " + className, e);
      } catch (InstantiationException e) {
        throw new InstanceFactoryException("Could not get an instance for class " + className, e);
      } catch (RestServiceException e) {
        throw new InstanceFactoryException("Could not get an instance for class " + className, e); }
    }
  }

  /**
   * Writes an HTML page with one table row per registered service. The columns follow the header
   * order: name, type, version, JNDI name, relative URL, servlet class, required features and
   * location.
   */
  private void writeRegisteredServices(HttpServletResponse response) throws RestServiceException {
    try {
      response.setContentType("text/html");
      PrintWriter out = response.getWriter();
      out.write("<h2>REST Services Gateway Status</h2>");
      out.write("<h3>Available Services</h3><br/>");
      out.write("<table border=\"1\">");

      out.write("<tr>");
      out.write("<th>Short Name</th>");
      out.write("<th>Type</th>");
      out.write("<th>Version</th>");
      out.write("<th>JNDI Name</th>");
      out.write("<th>Relative URL</th>");
      out.write("<th>Servlet Class</th>");
      out.write("<th>Required Features</th>");
      out.write("<th>Location</th>");
      out.write("</tr>");

      RestService<HttpServlet>[] rss = getServiceRegistry().getServices();

      for (RestService<HttpServlet> rs : rss) {
        out.write("<tr>");
        writeServiceAttribute(out, rs.getName());
        writeServiceAttribute(out, rs.getType());
        writeServiceAttribute(out, rs.getVersion());
        writeServiceAttribute(out, rs.getJndiName());
        writeServiceAttribute(out, rs.getRelativeURL());
        writeServiceAttribute(out, rs.getServletClassName());
        writeServiceAttribute(out, rs.getRequiredFeatures());
        writeServiceAttribute(out, rs.getLocation().toExternalForm());
        out.write("</tr>");
      }

      out.write("</tr></table>");
    } catch (IOException e) {
      throw new RestServiceException("Cannot open response stream for REST service status report", e);
    }
  }

  /**
   * Puts every value into one cell, each followed by a line break; for example {"a","b"} gives
   * <td>a<br/>b<br/></td>, and null gives an empty cell.
   */
  private void writeServiceAttribute(PrintWriter out, String[] values)
  {
    if (values == null) {
      values = new String[0];
    }

    out.write("<td>");
    for (String value : values) {
      out.write(value);
      out.write("<br/>");
    }
    out.write("</td>");
  }

  /**
   * A null value is written as an empty cell, so the row keeps all eight columns.
   */
  private void writeServiceAttribute(PrintWriter out, String value)
  {
    if (value == null) {
      value = "";
    }

    out.write("<td>");
    out.write(value);
    out.write("</td>");
  }
}
