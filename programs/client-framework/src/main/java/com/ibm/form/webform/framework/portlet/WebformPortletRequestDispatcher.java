/*
 * Wraps a portlet request dispatcher so that include strips the framework's request and response
 * wrappers before the container sees them, while equality, hashing and string form come from the
 * wrapped dispatcher.
 */
package com.ibm.form.webform.framework.portlet;

import java.io.IOException;

import javax.portlet.PortletException;
import javax.portlet.PortletRequestDispatcher;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

public class WebformPortletRequestDispatcher implements PortletRequestDispatcher {

	PortletRequestDispatcher dispatcher;

	public WebformPortletRequestDispatcher(PortletRequestDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	public boolean equals(Object o) {
		return dispatcher.equals(o);
	}

	public int hashCode() {
		return dispatcher.hashCode();
	}

	public void include(RenderRequest renderRequest, RenderResponse renderResponse)
			throws PortletException, IOException {
		
		// Unwrapping needs both objects to be wrapper types; if only one is, the pair is passed
		// through unchanged, wrapper included.
		if(renderRequest instanceof WebformPortletRenderRequest && renderResponse instanceof WebformPortletRenderResponse) {
			dispatcher.include(((WebformPortletRenderRequest)renderRequest).getRealRequest(), 
							   ((WebformPortletRenderResponse)renderResponse).getRealResponse());
		} else {
			dispatcher.include(renderRequest, renderResponse);
		}
	}

	public String toString() {
		return dispatcher.toString();
	}

}
