/*
 * Supplies the XFDL object that Singletons builds instead of asking IFSSingleton.
 */
package com.ibm.form.webform.translator.singletons;

import com.ZenmeZa.xfdl.XFDL;

public interface XFDLBuilder extends SingletonBuilder
{
	XFDL buildObject();
}
