/* Stands in for the XFDL forms engine (called members only). */
package com.ZenmeZa.xfdl;

/** Out-parameter holder for a list of form nodes. */
public class FormNodePListHolder {
	public FormNodeP[] value;
}
