// Stand-in for the template content handler of Eclipse TPTP event logging (not served by any
// registry): what EventXMLFileEventFactoryHomeImpl.resolveContentHandler hands out.
package org.eclipse.hyades.logging.events.cbe.impl;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.ExtendedDataElement;
import org.eclipse.hyades.logging.events.cbe.TemplateContentHandler;

/**
 * Copies the template event's fields into an event wherever the event has none: scalar fields
 * and the source component, situation and message data when unset; extended and context data
 * elements whose names the event does not already carry are appended.
 */
public class TemplateContentHandlerImpl implements TemplateContentHandler {

	private CommonBaseEvent template;

	public void setTemplateEvent(CommonBaseEvent templateEvent) {
		template = templateEvent;
	}

	public void completeEvent(CommonBaseEvent event) {
		if (template == null || event == null) {
			return;
		}
		if (event.getGlobalInstanceId() == null && template.getGlobalInstanceId() != null) {
			event.setGlobalInstanceId(template.getGlobalInstanceId());
		}
		if (!event.isSetCreationTime() && template.isSetCreationTime()) {
			event.setCreationTimeAsLong(template.getCreationTimeAsLong());
		}
		if (!event.isSetSeverity() && template.isSetSeverity()) {
			event.setSeverity(template.getSeverity());
		}
		if (event.getMsg() == null && template.getMsg() != null) {
			event.setMsg(template.getMsg());
		}
		if (event.getSourceComponentId() == null && template.getSourceComponentId() != null) {
			event.setSourceComponentId(template.getSourceComponentId());
		}
		if (event.getSituation() == null && template.getSituation() != null) {
			event.setSituation(template.getSituation());
		}
		if (event.getMsgDataElement() == null && template.getMsgDataElement() != null) {
			event.setMsgDataElement(template.getMsgDataElement(), CommonBaseEvent.copyTokens(template.getMsgCatalogTokens()));
		}
		Set<String> names = new HashSet<String>();
		for (ExtendedDataElement e : event.getExtendedDataElements()) {
			names.add(e.getName());
		}
		for (ExtendedDataElement e : template.getExtendedDataElements()) {
			if (!names.contains(e.getName())) {
				event.addExtendedDataElement(e);
			}
		}
		Set<String> contextNames = new HashSet<String>();
		for (String[] c : event.getContextDataElements()) {
			contextNames.add(c[0] + "\u0000" + c[1]);
		}
		for (String[] c : template.getContextDataElements()) {
			if (!contextNames.contains(c[0] + "\u0000" + c[1])) {
				event.addContextDataElementWithValue(c[0], c[1], c[2]);
			}
		}
	}

}
