/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xforms;

/** Out-parameter holder for an XForms instance node. */
public class XFormsInstanceNodeHolder {
	public XFormsInstanceNode value;
}
