// Stand-in for org.eclipse.hyades.logging.events.cbe.TemplateContentHandler of Eclipse TPTP event
// logging (not served by any registry): only the member the platform's event factory home calls.
package org.eclipse.hyades.logging.events.cbe;

/**
 * A content handler that copies the fields of a template event into every event it completes,
 * wherever the event has not set them itself.
 */
public interface TemplateContentHandler extends ContentHandler {

	void setTemplateEvent(CommonBaseEvent templateEvent);
}
