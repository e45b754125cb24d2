package example.client;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The tests' Jetty on a free loopback port: the translator web app (the built war, with the
 * configuration folder it ships) at /translator when asked for, and the example web app
 * (src/test/webapp, classes from the test class path) at /example, its servlets' translatorLocation
 * set to the given address.
 */
final class ExampleServer {

	final Server server = new Server();

	final int port;

	ExampleServer(boolean withTranslator, String translatorLocation) throws Exception {
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("localhost");
		connector.open();
		server.addConnector(connector);
		port = connector.getLocalPort();
		HandlerCollection contexts = new HandlerCollection();
		if (withTranslator) {
			System.setProperty("translator.property.path", new File(System.getProperty("translator.config")).getAbsolutePath());
			WebAppContext translator = new WebAppContext(System.getProperty("translator.war"), "/translator");
			translator.setThrowUnavailableOnStartupException(true);
			contexts.addHandler(translator);
		}
		final String location = translatorLocation != null ? translatorLocation : url("/translator");
		WebAppContext example = new WebAppContext(System.getProperty("example.webapp"), "/example") {
			protected void startWebapp() throws Exception {
				for (ServletHolder holder : getServletHandler().getServlets()) {
					if (holder.getInitParameter("translatorLocation") != null || "portal".equals(holder.getName())) {
						holder.setInitParameter("translatorLocation", location);
					}
				}
				super.startWebapp();
			}
		};
		example.setParentLoaderPriority(true);
		example.setThrowUnavailableOnStartupException(true);
		contexts.addHandler(example);
		server.setHandler(contexts);
		server.start();
	}

	String url(String path) {
		return "http://localhost:" + port + path;
	}

	void stop() throws Exception {
		server.stop();
	}
}
