package com.ibm.form.nitro.builderdata;

import com.ibm.form.nitro.service.model.IUser;
import com.ibm.form.nitro.service.model.platform.PlatformUser;
import com.ibm.form.platform.service.db.management.TableManager;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;
import com.ibm.javax.ws.rs.core.SecurityContext;
import com.ibm.javax.ws.rs.core.UriInfo;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.security.Principal;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.osgi.service.cm.ManagedService;
import org.osgi.service.cm.ManagedServiceFactory;

/**
 * The builder's data components as the platform starts them: the database (PostgreSQL, the URL from
 * the build's forms.db.url) with the FREEDOM and FREEDOM_DATA schema groups brought current by the
 * platform's table manager, then the builder's configuration and service engine (issue 13's
 * component descriptions) and the data components, transports and catalogs of these jobs, each as
 * its OSGI-INF description registers it, with the configurations given.
 */
public final class BuilderData implements AutoCloseable {

    public static final String DB_URL = System.getProperty("forms.db.url", "jdbc:postgresql://localhost:5432/forms")
            + "?user=" + System.getProperty("forms.db.user", "forms") + "&password=" + System.getProperty("forms.db.password", "forms");

    private static final String[] BUILDER = { "ibm.nitro.NitroConfig", "ibm.nitro.CredentialsRetriever", "ibm.nitro.ServerEnvironment",
        "ibm.nitro.ScheduledExecutor", "ibm.nitro.ServiceManager", "ibm.nitro.ServiceDescriptionBuilderFactory", "ibm.nitro.ServicesService",
        "ibm.nitro.CatalogsService" };

    public final Scr scr;
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public BuilderData(Path dir, Map<String, Dictionary<String, Object>> configs, String... components) throws Exception {
        scr = new Scr(dir.resolve("osgi"), "OSGI-INF/db-management.xml", "OSGI-INF/NitroConfig.xml", "OSGI-INF/BuilderServices.xml",
                "OSGI-INF/builder-source.xml", "OSGI-INF/builder-datastore.xml", "OSGI-INF/builder-model.xml",
                "OSGI-INF/builder-data-services.xml", "OSGI-INF/builder-docs.xml", "OSGI-INF/builder-app.xml");
        // what the platform's REST pipe does when it starts: its JAX-RS runtime delegate
        new com.ibm.form.platform.pipes.rest.jaxrs.Activator().start(scr.bc);
        scr.register(ScheduledExecutorService.class.getName(), scheduler, "service.pid", "ibm.JavaScheduler");
        scr.activate("ibm.db.PostgreSQLProductInfo", null);
        scr.activate("ibm.db.FreedomSchemaUpgrade", null);
        scr.activate("nitro.datastore.BuilderDataGroupUpgrade", null);
        Hashtable<String, Object> database = Scr.config("freedom-database.properties");
        database.put("url", DB_URL);
        scr.activate("ibm.db.JDBCDatabaseInfo", database);
        ManagedServiceFactory versions = (ManagedServiceFactory) scr.activate("ibm.db.DatabaseGroupVersionInfoFactory", null);
        versions.updated("ibm.db.DatabaseGroupVersionInfo.1", Scr.config("freedom-version.properties"));
        versions.updated("ibm.db.DatabaseGroupVersionInfo.2", Scr.config("freedom-data-version.properties"));
        ManagedServiceFactory overrides = (ManagedServiceFactory) scr.activate("ibm.db.DatabaseOverridesFactory", null);
        overrides.updated("ibm.db.DatabaseOverrides.1", Scr.config("freedom-overrides.properties"));
        overrides.updated("ibm.db.DatabaseOverrides.2", Scr.config("freedom-data-overrides.properties"));
        TableManager tableManager = (TableManager) scr.activate("ibm.db.TableManager", null);
        ((ManagedService) tableManager).updated(Scr.config("ibm.db.TableManager.properties"));
        tableManager.performUpdate();
        tableManager.scanForProcessing();
        String[] names = new String[BUILDER.length + components.length];
        System.arraycopy(BUILDER, 0, names, 0, BUILDER.length);
        System.arraycopy(components, 0, names, BUILDER.length, components.length);
        List<String> waiting = scr.activateAll(configs == null ? new HashMap<String, Dictionary<String, Object>>() : configs, names);
        if (!waiting.isEmpty()) {
            throw new IllegalStateException("Waiting: " + waiting);
        }
    }

    /** Hands the builder's configuration (pid ibm.nitro.NitroConfig) its settings, as ConfigAdmin does. */
    public void configure(Object... settings) throws Exception {
        Hashtable<String, Object> d = new Hashtable<String, Object>();
        for (int i = 0; i < settings.length; i += 2) {
            d.put((String) settings[i], settings[i + 1]);
        }
        ((ManagedService) scr.service(com.ibm.form.nitro.service.config.NitroConfig.class)).updated(d);
    }

    /** The user signed in to the platform for the call, in the default org: the login id given. */
    public static IUser signIn(String pLoginId) {
        Principal principal = () -> pLoginId;
        ThreadLocalStorage.setThreadLocal(ThreadLocalStorage.USER_PRINCIPAL, principal);
        UriInfo uriInfo = (UriInfo) Proxy.newProxyInstance(BuilderData.class.getClassLoader(), new Class[] { UriInfo.class },
                (proxy, m, args) -> m.getName().equals("getPathParameters") ? new com.ibm.javax.ws.rs.core.MultivaluedMap<String, String>() {
                    private final Map<String, List<String>> mMap = new HashMap<String, List<String>>();
                    public void putSingle(String k, String v) { mMap.put(k, List.of(v)); }
                    public void add(String k, String v) { mMap.put(k, List.of(v)); }
                    public String getFirst(String k) { return mMap.containsKey(k) ? mMap.get(k).get(0) : null; }
                    public int size() { return mMap.size(); }
                    public boolean isEmpty() { return mMap.isEmpty(); }
                    public boolean containsKey(Object k) { return mMap.containsKey(k); }
                    public boolean containsValue(Object v) { return mMap.containsValue(v); }
                    public List<String> get(Object k) { return mMap.get(k); }
                    public List<String> put(String k, List<String> v) { return mMap.put(k, v); }
                    public List<String> remove(Object k) { return mMap.remove(k); }
                    public void putAll(Map<? extends String, ? extends List<String>> m2) { mMap.putAll(m2); }
                    public void clear() { mMap.clear(); }
                    public java.util.Set<String> keySet() { return mMap.keySet(); }
                    public java.util.Collection<List<String>> values() { return mMap.values(); }
                    public java.util.Set<Map.Entry<String, List<String>>> entrySet() { return mMap.entrySet(); }
                } : null);
        SecurityContext security = (SecurityContext) Proxy.newProxyInstance(BuilderData.class.getClassLoader(), new Class[] { SecurityContext.class },
                (proxy, m, args) -> m.getName().equals("isUserInRole") ? Boolean.FALSE : m.getName().equals("getUserPrincipal") ? principal : null);
        return new PlatformUser(uriInfo, security, null);
    }

    @Override
    public void close() throws Exception {
        scr.stop();
        scheduler.shutdownNow();
    }
}
