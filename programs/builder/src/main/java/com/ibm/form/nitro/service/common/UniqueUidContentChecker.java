package com.ibm.form.nitro.service.common;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Makes the uids of an application document unique: every element whose uid was already used by an
 * element before it (in document order) gets a new uid. The first holder of a uid keeps it.
 */
public class UniqueUidContentChecker implements ApplicationContentChecker {

	@Override
	public Document checkAndRewriteAppContent(Document pAppDoc) {
		Set<String> seen = new HashSet<String>();
		NodeList elements = pAppDoc.getElementsByTagName("*");
		for (int i = 0; i < elements.getLength(); i++) {
			Element element = (Element) elements.item(i);
			if (element.hasAttribute("uid")) {
				String uid = element.getAttribute("uid");
				if (!uid.isEmpty() && !seen.add(uid)) {
					String fresh = UUID.randomUUID().toString();
					element.setAttribute("uid", fresh);
					seen.add(fresh);
				}
			}
		}
		return pAppDoc;
	}
}
