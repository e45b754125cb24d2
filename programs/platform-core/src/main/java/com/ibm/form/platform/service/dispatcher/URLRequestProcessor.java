/*
 * Adds a URL prefix accessor to the RequestProcessor contract.
 */
package com.ibm.form.platform.service.dispatcher;

public interface URLRequestProcessor extends RequestProcessor
{
	public String getURLPrefix();
}
