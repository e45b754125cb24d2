/*
 * Renames onChange events on form page widgets: under selectable widgets such as date, dropdown or
 * table they become onItemChange, under text-entry widgets such as textField, number or password
 * they become onItemLiveChange. Both XPath queries match widgets by local-name and touch only
 * event elements directly inside the widget's events element. When at least one event was renamed,
 * the total is reported through reportChange, then the end version is assigned.
 */
package com.ibm.form.nitro.source.model.upgrades;

import com.ibm.form.nitro.service.source.AbstractSourceUpgrade;
import com.ibm.form.nitro.source.model.nl.Messages;
import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UpgradeV6toV7_RenameOnChangeToOnItemLiveChange extends
		AbstractSourceUpgrade<Document, Document> {

	protected final static Log sLog = LogFactory.getLog(UpgradeV6toV7_RenameOnChangeToOnItemLiveChange.class);
	
	@Override
	public Document performUpgrade(Document pInput) {
		int onChangeCount = 0;
		//
		// Update attribute on selectable field onChange events
		//
		NodeList nodes = search(
				pInput,
				"/application/ui/form/pages/page//*["+
						"local-name() = 'date' or local-name() = 'time' or local-name() = 'dropdown' or "+
						"local-name() = 'selectOne' or local-name() = 'selectMany' or local-name() = 'survey' or local-name() = 'question' or "+
						"local-name() = 'checkbox' or local-name() = 'table' or local-name() = 'attachment' or "+
						"local-name() = 'reference' or local-name() = 'timestamp']/"+
						"events/event[@name='onChange']");
		for (int i=0; i<nodes.getLength(); ++i) {
			Element event = (Element)nodes.item(i);
			event.setAttribute("name", "onItemChange");
		}
		// Running total of both queries: two dropdown events and three textField events give 5,
		// passed as the single message argument.
		onChangeCount += nodes.getLength();

		//
		// Update attribute on text-entry field onChange events
		//
		nodes = search(
				pInput,
				"/application/ui/form/pages/page//*["+
						"local-name() = 'textField' or local-name() = 'textArea' or local-name() = 'currency' or "+
						"local-name() = 'number' or local-name() = 'emailAddress' or local-name() = 'webLink' or "+
						"local-name() = 'password']/"+
						"events/event[@name='onChange']");
		for (int i=0; i<nodes.getLength(); ++i) {
			Element event = (Element)nodes.item(i);
			event.setAttribute("name", "onItemLiveChange");
		}
		onChangeCount += nodes.getLength();

		// With no renamed events no change message is reported.
		if (onChangeCount>0) {
			reportChange(
					pInput,
					sLog, 
					Messages.UpgradeV6toV7_CLFNI1898I_RenameOnChangeToOnItemLiveChange_OnChangeToOnItemLiveChange, 
					new String[]{String.valueOf(onChangeCount)});
		}		

		assignEndVersion(pInput);
		return pInput;
	}


}
