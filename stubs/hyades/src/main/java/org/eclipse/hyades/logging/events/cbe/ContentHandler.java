// Stand-in for org.eclipse.hyades.logging.events.cbe.ContentHandler of Eclipse TPTP event logging
// (not served by any registry).
package org.eclipse.hyades.logging.events.cbe;

/**
 * Fills in an event's content when the event is completed, before it is validated.
 */
public interface ContentHandler {

	void completeEvent(CommonBaseEvent event);
}
