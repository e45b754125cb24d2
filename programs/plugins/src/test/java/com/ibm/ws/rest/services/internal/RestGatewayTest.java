/*
 * Runs the gateway servlet in one Jetty server shared by all tests. It is started once before them
 * and stopped once after. Besides echo and clock, which RestGatewayExample declares, a third
 * service, broken, is declared and enabled here before the server starts. Every check is a real
 * HTTP GET to the server's loopback port.
 */
package com.ibm.ws.rest.services.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.ws.rest.services.RestServicesFactory;
import com.ibm.ws.rest.services.admin.WBIRestServicesHelper;
import com.ibm.ws.rest.services.gateway.RestServicesProviderGateway;

import examples.RestGatewayExample;

import java.io.File;
import java.net.http.HttpResponse;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The gateway servlet in Jetty, with an enabled (echo) and a disabled (clock) service. */
class RestGatewayTest {

	/**
	 * Static because the BeforeAll and AfterAll hooks that set and stop it must be static.
	 */
	private static Server server;

	@BeforeAll
	static void start() throws Exception {
		Properties broken = new Properties();
		broken.setProperty("name", "Broken");
		broken.setProperty("type", "broken");
		broken.setProperty("version", "1.0");
		broken.setProperty("relativeURL", "/broken");
		broken.setProperty("servletClass", "examples.NoSuchServlet");
		// The location is the test classes folder, but the second test expects the servlet still
		// cannot be created from it.
		broken.setProperty("location", new File("target/test-classes").toURI().toString());
		RestServicesFactory.FACTORY.declare(broken);
		// Enabled for the same node1 and server1 that startGateway registers, so the only thing
		// wrong with broken is its servlet.
		WBIRestServicesHelper.setRESTServiceEnabled(true, null, "node1", "server1", null, RestServicesProviderGateway.WEB_MODULE_NAME, "broken", "1.0");
		server = RestGatewayExample.startGateway();
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	@Test
	void requestsReachEnabledServicesOnlyAndTheStatusPageListsAll() throws Exception {
		HttpResponse<String> echo = RestGatewayExample.get(server, "/rest/echo/hello");
		assertEquals(200, echo.statusCode());
		// The body shows the service's relative path, /echo, and the request's path info,
		// /echo/hello.
		assertEquals("echo: service /echo, path /echo/hello", echo.body());

		// Clock is declared but never enabled, so requests for it get 404.
		assertEquals(404, RestGatewayExample.get(server, "/rest/clock").statusCode());
		// Matching goes by path segment, so /echoes does not reach /echo.
		assertEquals(404, RestGatewayExample.get(server, "/rest/echoes").statusCode()); // not under /echo

		HttpResponse<String> status = RestGatewayExample.get(server, "/rest/gateway/services");
		assertEquals(200, status.statusCode());
		// The status row lists name, type, version, JNDI name and relative URL.
		assertTrue(status.body().contains("<td>Echo</td><td>echo</td><td>1.0</td><td>rest/echo</td><td>/echo</td>"), status.body());
		// The disabled clock is listed too, because the status page shows every declared service.
		assertTrue(status.body().contains("<td>Clock</td>"), status.body());
	}

	@Test
	void serviceWhoseServletCannotBeMadeGives404() throws Exception {
		HttpResponse<String> broken = RestGatewayExample.get(server, "/rest/broken/x");
		assertEquals(404, broken.statusCode());
		// The 404 body reports that the service could not be instantiated.
		assertTrue(broken.body().contains("instantiate REST Service"), broken.body());
	}
}
