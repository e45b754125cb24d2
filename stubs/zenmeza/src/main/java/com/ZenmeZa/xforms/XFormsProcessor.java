/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.stream.CustomLFBinInputStream;

/**
 * The XForms processor of a form document. The stand-in does no XForms processing: a document's
 * queryInterface("com.ZenmeZa.xforms.XFormsProcessor") answers null, so no object of this type
 * is ever handed out; the interface only names what callers use.
 */
public interface XFormsProcessor extends IFSObject {
	XFormsUIProcessor getUIProcessor();

	XFormsModelProcessor getModelProcessor(String theModelID);

	XFormsControlledItemProcessor getControlledItemProcessor();

	XFormsWatchProcessor getWatchProcessor();

	XFormsActionProcessor getActionProcessor();

	void synchronize();

	void signalXFormsSubmissionFinished(String theResult, String theSubmissionID, int theReturnCode,
			String theMediaType, String theHeaders, String theMessage, CustomLFBinInputStream theBody);
}
