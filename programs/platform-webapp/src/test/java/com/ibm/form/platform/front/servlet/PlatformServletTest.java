/*
 * One WebAppRunner, started once before the tests and stopped after them, serves the first two
 * tests, which send HTTP requests with a chosen user and Accept header and check the status,
 * Content-Type and body. The other two tests call the REST and OSGi classes directly and use no
 * server: a request header map, the message body reader comparator, and a ServiceCollection filled
 * with proxy service references.
 */
package com.ibm.form.platform.front.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.form.platform.service.osgi.ServiceCollection;
import com.ibm.form.platform.service.rest.jaxrs.RESTRequestHeadersMultivaluedMap;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTMessageBodyReaderComparator;
import com.ibm.form.platform.service.rest.jaxrs.impl.RESTRuntimeDelegateImpl;
import com.ibm.form.platform.service.rest.jaxrs.readers.StringReader;
import com.ibm.javax.ws.rs.Consumes;
import com.ibm.javax.ws.rs.ext.RuntimeDelegate;

import java.lang.reflect.Proxy;
import java.net.http.HttpResponse;
import java.util.List;

import org.osgi.framework.ServiceReference;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Requests through the front servlet, the dispatcher, the REST pipeline and the JAX-RS engine.
 */
@Timeout(180)
class PlatformServletTest
{
    /**
     * Shared by every test in the class; it stays null if the WebAppRunner constructor threw in
     * start.
     */
    private static WebAppRunner _webapp;

    @BeforeAll
    static void start() throws Exception
    {
        _webapp = new WebAppRunner();
    }

    @AfterAll
    static void stop() throws Exception
    {
        // Guards the case where the constructor failed, so that stop adds no NullPointerException
        // on top of the start failure.
        if (_webapp != null)
        {
            _webapp.stop();
        }
    }

    /** The Accept header picks the writer: HTML, XML, or JSON over the simple-object writer. */
    @Test
    void contentNegotiationAndNotFound() throws Exception
    {
        HttpResponse<String> html = _webapp.send("GET", "/caches", "admin", "text/html");
        assertEquals(200, html.statusCode());
        assertTrue(html.headers().firstValue("Content-Type").get().startsWith("text/html"));
        assertTrue(html.body().contains("<table"), html.body());

        HttpResponse<String> xml = _webapp.send("GET", "/caches", "admin", "application/xml");
        assertEquals(200, xml.statusCode());
        // split with limit -1 keeps trailing empty pieces, so the piece count minus one is the
        // number of id="rest" matches, even one at the very end: "a id=\"rest\"" splits into ["a
        // ", ""], and 2 - 1 = 1.
        assertEquals(1, xml.body().split("id=\"rest\"", -1).length - 1, xml.body());

        // the engine's own cache, configured by the extension folder's rest-cache.properties
        HttpResponse<String> json = _webapp.awaitStatus("/caches/rest", "admin", "application/x-ibm-rollup+json", 200, 15);
        assertEquals(200, json.statusCode());
        assertTrue(json.body().contains("\"rest\""), json.body());

        assertEquals(404, _webapp.send("GET", "/no/such/resource", "admin", "text/html").statusCode());
        // A null user makes send leave out the Authorization header, so the request arrives
        // unauthenticated.
        assertEquals(401, _webapp.send("GET", "/caches", null, "text/html").statusCode());
    }

    /** An Accept q value that is not a number counts as the default weight 1. */
    @Test
    void acceptWithNonNumericQuality() throws Exception
    {
        HttpResponse<String> html = _webapp.send("GET", "/caches", "admin", "text/html;q=high");
        assertEquals(200, html.statusCode(), html.body());
        assertTrue(html.body().contains("<table"), html.body());
    }

    static class AnyReader extends StringReader {}

    @Consumes("text/plain")
    static class TextReader extends StringReader {}

    /** Request headers gain added values, and a reader of a specific consumed type comes first. */
    @Test
    void headerAddAndReaderOrder()
    {
        // setInstance is static, so this delegate stays installed for whatever later runs in the
        // same JVM.
        RuntimeDelegate.setInstance(new RESTRuntimeDelegateImpl());
        RESTRequestHeadersMultivaluedMap headers = new RESTRequestHeadersMultivaluedMap();
        headers.add("X-Tag", "a");
        headers.add("X-Tag", "b");
        assertEquals(List.of("a", "b"), headers.get("X-Tag"));

        // A negative result means the first argument, the text/plain reader, sorts before the
        // reader with no declared type.
        assertTrue(new RESTMessageBodyReaderComparator().compare(new TextReader(), new AnyReader()) < 0);
    }

    /** Without a comparator the collection keeps each distinct service reference. */
    @Test
    void serviceCollectionWithoutComparator()
    {
        // Both constructor arguments are null, which leaves the collection with no comparator.
        ServiceCollection services = new ServiceCollection(null, null);
        services.add(reference(1));
        services.add(reference(2));
        assertEquals(2, services.size());
    }

    /**
     * The dynamic proxy answers getProperty with id for any key, so "service.id" yields id.
     * compareTo returns Long.compare(other id, this id): reference(1).compareTo(reference(2))
     * gives Long.compare(2, 1) = 1. Every other method returns null.
     */
    private static ServiceReference<?> reference(long id)
    {
        return (ServiceReference<?>)Proxy.newProxyInstance(PlatformServletTest.class.getClassLoader(),
            new Class<?>[] {ServiceReference.class}, (proxy, method, args) -> switch (method.getName())
            {
                case "getProperty" -> id;
                case "compareTo" -> Long.compare((Long)((ServiceReference<?>)args[0]).getProperty("service.id"), id);
                default -> null;
            });
    }
}
