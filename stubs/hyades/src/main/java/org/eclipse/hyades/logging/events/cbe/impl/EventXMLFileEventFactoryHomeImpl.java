// Stand-in for org.eclipse.hyades.logging.events.cbe.impl.EventXMLFileEventFactoryHomeImpl of
// Eclipse TPTP event logging (not served by any registry): the members the platform's
// PackagedEventXMLFileEventFactoryHomeImpl and LogImpl call.
package org.eclipse.hyades.logging.events.cbe.impl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ContentHandler;
import org.eclipse.hyades.logging.events.cbe.EventFactory;
import org.eclipse.hyades.logging.events.cbe.EventFactoryHome;
import org.eclipse.hyades.logging.events.cbe.FormattingException;
import org.eclipse.hyades.logging.events.cbe.TemplateContentHandler;
import org.eclipse.hyades.logging.events.cbe.util.EventFormatter;

/**
 * Event factories whose events are completed from an XML template: the factory named "a/b/C"
 * uses the first event of the resource "a/b/C.event.xml", found through the thread's context class
 * loader. Without a template the factory's events are left as their creators build them.
 */
public class EventXMLFileEventFactoryHomeImpl implements EventFactoryHome {

	private final Map<String, EventFactory> factories = new HashMap<String, EventFactory>();

	public EventXMLFileEventFactoryHomeImpl() {
	}

	/** The factory for the name, created on first request and then reused. */
	public synchronized EventFactory getEventFactory(String factoryName) {
		EventFactory factory = factories.get(factoryName);
		if (factory == null) {
			factory = new EventFactory(createContentHandler(factoryName));
			factories.put(factoryName, factory);
		}
		return factory;
	}

	/**
	 * A template handler for "&lt;factoryName&gt;.event.xml", or null when there is no such
	 * resource or it holds no event.
	 */
	public ContentHandler createContentHandler(String factoryName) {
		if (factoryName == null || factoryName.trim().length() == 0) {
			return null;
		}
		InputStream in = resolveTemplateXMLFileInputStream(factoryName.concat(".event.xml"));
		if (in == null) {
			return null;
		}
		try {
			CommonBaseEvent[] events = EventFormatter.eventsFromCanonicalXMLDoc(in);
			if (events.length == 0) {
				return null;
			}
			TemplateContentHandler handler = (TemplateContentHandler) resolveContentHandler();
			handler.setTemplateEvent(events[0]);
			return handler;
		}
		catch (FormattingException e) {
			return null;
		}
	}

	/** A new, empty template content handler. */
	public ContentHandler resolveContentHandler() {
		return new TemplateContentHandlerImpl();
	}

	/**
	 * Opens the named resource through the thread's context class loader, else this class's
	 * loader; null when neither has it.
	 */
	public InputStream resolveTemplateXMLFileInputStream(String fileName) {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream in = loader == null ? null : loader.getResourceAsStream(fileName);
		if (in == null) {
			ClassLoader own = EventXMLFileEventFactoryHomeImpl.class.getClassLoader();
			in = own == null ? ClassLoader.getSystemResourceAsStream(fileName) : own.getResourceAsStream(fileName);
		}
		return in;
	}
}
