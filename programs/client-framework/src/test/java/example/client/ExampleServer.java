package example.client;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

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
			// a copy of the translator's configuration folder, its form cache in the copy
			Path shipped = Paths.get(System.getProperty("translator.config"));
			Path config = Files.createTempDirectory("translator-config");
			String properties = new String(Files.readAllBytes(shipped.resolve("translator.properties")), StandardCharsets.UTF_8);
			properties = properties.replace("</properties>", "\t<entry key=\"fileCacheLocation\">" + config.resolve("formCache") + "</entry>\n</properties>");
			Files.write(config.resolve("translator.properties"), properties.getBytes(StandardCharsets.UTF_8));
			Files.copy(shipped.resolve("facility-logging.properties"), config.resolve("facility-logging.properties"));
			System.setProperty("translator.property.path", config.toString());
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

	/** Whether the translator war is built and holds the Translator servlet (its interim build leaves it out). */
	static boolean translatorBuilt() throws Exception {
		if (!Files.isRegularFile(Paths.get(System.getProperty("translator.war")))) {
			return false;
		}
		try (ZipFile war = new ZipFile(System.getProperty("translator.war"))) {
			for (Enumeration<? extends ZipEntry> entries = war.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				if (entry.getName().matches("WEB-INF/lib/translator-[^/]*\\.jar")) {
					try (ZipInputStream jar = new ZipInputStream(war.getInputStream(entry))) {
						for (ZipEntry file; (file = jar.getNextEntry()) != null;) {
							if (file.getName().equals("com/ibm/form/webform/translator/Translator.class")) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	String url(String path) {
		return "http://localhost:" + port + path;
	}

	void stop() throws Exception {
		server.stop();
	}
}
