// Stand-in for org.eclipse.hyades.logging.events.cbe.EventFactory of Eclipse TPTP event logging
// (not served by any registry): only the members the platform's LogImpl calls.
package org.eclipse.hyades.logging.events.cbe;

/**
 * Creates events and their parts. Events created here are completed by the factory's content
 * handler (if any) when they are validated.
 */
public class EventFactory {

	private final ContentHandler contentHandler;

	public EventFactory(ContentHandler contentHandler) {
		this.contentHandler = contentHandler;
	}

	public CommonBaseEvent createCommonBaseEvent() {
		CommonBaseEvent event = new CommonBaseEvent();
		event.setContentHandler(contentHandler);
		return event;
	}

	public ExtendedDataElement createExtendedDataElement() {
		return new ExtendedDataElement();
	}

	public Situation createSituation() {
		return new Situation();
	}

	public MsgCatalogToken createMsgCatalogToken() {
		return new MsgCatalogToken();
	}
}
