package example.client;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.HandlerCollection;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The tests' Jetty on a free loopback port: the translator web app (the built war, with a copy of
 * the configuration folder it ships) at /translator when asked for, and the example web app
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
			Path war = Paths.get(System.getProperty("translator.war"));
			if (!Files.isRegularFile(war)) {
				throw new IllegalStateException("No translator war at " + war + ": build programs/translator first");
			}
			// a copy of the translator's configuration folder, its form cache in the copy
			Path shipped = Paths.get(System.getProperty("translator.config"));
			Path config = Files.createTempDirectory("translator-config");
			String properties = new String(Files.readAllBytes(shipped.resolve("translator.properties")), StandardCharsets.UTF_8);
			properties = properties.replace("</properties>", "\t<entry key=\"fileCacheLocation\">" + config.resolve("formCache") + "</entry>\n</properties>");
			Files.write(config.resolve("translator.properties"), properties.getBytes(StandardCharsets.UTF_8));
			Files.copy(shipped.resolve("facility-logging.properties"), config.resolve("facility-logging.properties"));
			System.setProperty("translator.property.path", config.toString());
			WebAppContext translator = new WebAppContext(war.toString(), "/translator");
			translator.setThrowUnavailableOnStartupException(true);
			contexts.addHandler(translator);
		}
		final String location = translatorLocation != null ? translatorLocation : url("/translator");
		WebAppContext example = new WebAppContext(System.getProperty("example.webapp"), "/example") {
			protected void startWebapp() throws Exception {
				for (ServletHolder holder : getServletHandler().getServlets()) {
					if (holder.getInitParameter("translatorLocation") != null || "portal".equals(holder.getName())) {
						holder.setInitParameter("translatorLocation", location);
						holder.setInitParameter("disableResourceCache", "false");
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
