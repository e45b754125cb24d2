/*
 * Base for item view details that render themselves as XML, with a field in which subclasses cache
 * the rendered string.
 */
package com.ibm.form.webform.translator.fom.item.viewdetails;

public abstract class AbstractItemViewDetails
{
	protected String xmlRepresentation = null;

	public abstract String getAsXML();
}
