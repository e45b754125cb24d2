/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.stream.LFBinInputStream;

/** Context of an XForms event, such as a submission (see XFormsProcessor: not provided by the stand-in). */
public interface XFormsEventContext extends IFSObject {
	String getContextInformationStringType(String theName);

	LFBinInputStream getContextInformationLFBinInputStreamType(String theName);

	XFormsProcessor getContextInformationXFormsProcessorType(String theName);
}
