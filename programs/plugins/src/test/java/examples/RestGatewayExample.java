package examples;

import com.ibm.ws.classloader.CompoundClassLoader;
import com.ibm.ws.rest.services.RestServicesFactory;
import com.ibm.ws.rest.services.admin.WBIRestServicesHelper;
import com.ibm.ws.rest.services.gateway.RestServicesProviderGateway;
import com.ibm.ws.rest.services.internal.RestServicesGateway;
import com.ibm.ws.runtime.service.Repository;
import com.ibm.wsspi.runtime.service.WsServiceRegistry;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Properties;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The REST services gateway servlet in Jetty on a free loopback port, with two services
 * declared (echo, enabled on this server; clock, not enabled). Prints the answers to a request
 * for each and to the status page.
 */
public class RestGatewayExample {

	public static void main(String[] args) throws Exception {
		Server server = startGateway();
		try {
			for (String path : new String[] { "/rest/echo/hello", "/rest/clock/now", "/rest/gateway/services" }) {
				HttpResponse<String> response = get(server, path);
				System.out.println("GET " + path + " -> " + response.statusCode() + "\n" + response.body() + "\n");
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * The app server's part: declares the services and enables echo for this server, registers
	 * where the server sits in the cell, and runs the gateway at /rest/* from a compound class
	 * loader over the plug-ins' classes, as the server runs a web module.
	 */
	public static Server startGateway() throws Exception {
		declare("Echo", "echo", "/echo");
		declare("Clock", "clock", "/clock");
		WBIRestServicesHelper.setRESTServiceEnabled(true, null, "node1", "server1", null, RestServicesProviderGateway.WEB_MODULE_NAME, "echo", "1.0");
		WsServiceRegistry.addService(Repository.class, new Repository() {
			public String getCellName() {
				return "cell1";
			}

			public String getClusterName() {
				return null;
			}

			public String getNodeName() {
				return "node1";
			}

			public String getServerName() {
				return "server1";
			}
		});
		String classes = Paths.get(RestServicesGateway.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		CompoundClassLoader loader = new CompoundClassLoader(new String[] { classes }, RestGatewayExample.class.getClassLoader());
		Servlet gateway = (Servlet) loader.loadClass(RestServicesGateway.class.getName()).getDeclaredConstructor().newInstance();

		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.setPort(0);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		ServletHolder holder = new ServletHolder(gateway);
		holder.setInitOrder(0);
		context.addServlet(holder, "/rest/*");
		server.setHandler(context);
		server.start();
		return server;
	}

	private static void declare(String name, String type, String relativeURL) {
		Properties service = new Properties();
		service.setProperty("name", name);
		service.setProperty("type", type);
		service.setProperty("version", "1.0");
		service.setProperty("jndiName", "rest/" + type);
		service.setProperty("relativeURL", relativeURL);
		service.setProperty("servletClass", EchoServlet.class.getName());
		service.setProperty("location", EchoServlet.class.getProtectionDomain().getCodeSource().getLocation().toString());
		RestServicesFactory.FACTORY.declare(service);
	}

	public static HttpResponse<String> get(Server server, String path) throws Exception {
		int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
		HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).timeout(Duration.ofSeconds(10)).build();
		return client.send(request, HttpResponse.BodyHandlers.ofString());
	}
}
