/*
 * Exposes a map from field name to its type handler.
 */
package com.ibm.form.nitro.service.data;

import java.util.Map;

public interface IBO2HtmlGenerator
{
	public Map<String, IDBTypeHandler> getFields();
}
