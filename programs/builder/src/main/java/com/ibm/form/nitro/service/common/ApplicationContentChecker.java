package com.ibm.form.nitro.service.common;

import org.w3c.dom.Document;

/**
 * Callers should use the returned document, since implementations may change the passed one.
 */
public interface ApplicationContentChecker {
	/**
	 * Inspect the content of the passed Application document parameter, which can change the content if needed. The
	 * return is the document, modified if changes were necessary.
	 * 
	 * @param pAppDoc
	 *            Document object containing the "<application>" element content to check
	 * @return the checked document, modified if needed
	 */
	public Document checkAndRewriteAppContent(Document pAppDoc);

}
