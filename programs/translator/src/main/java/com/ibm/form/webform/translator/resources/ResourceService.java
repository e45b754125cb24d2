/*
 * Servlet that receives every resource request and dispatches it on the request's action to one
 * handler. init bootstraps the translator, initializes the API engine with version texts from
 * WSProperties, and then checks that the xfdl singleton exists. Any failure during init is only
 * logged to the servlet context. GET and POST both go through processRequest. processRequest
 * builds the handler for the action, or answers 404 when no action matches. Any exception from a
 * handler is logged and answered with 500.
 */
package com.ibm.form.webform.translator.resources;

import com.ZenmeZa.DTK;
import com.ZenmeZa.xfdl.XFDL;
import com.ibm.form.webform.pws.WSProperties;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.boot.TranslatorBootstrap;
import com.ibm.form.webform.translator.singletons.Singletons;
import com.ibm.form.webform.translator.utilities.RequestUtils;

import java.io.IOException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResourceService extends HttpServlet {

	private static final long serialVersionUID = 8625505383791398686L;

	/**
	 * Initializes the translator and the API engine. Failures are logged to the servlet context.
	 */
	public void init() {
		// Exceptions are caught and logged rather than rethrown, so init returns normally even
		// after a failed bootstrap.
		try {
			super.init();
			TranslatorBootstrap.bootstrap();
			WSProperties wsProps = new WSProperties(this.getClass());
			DTK.initializeWithLocale("Webform Server", wsProps.getCoreVersionText(), wsProps.getAPIVersionText(), null);
			DTK.setHardGCFlag(false);
			/**
			 * Since the ResourceService deals with the resource requests, a failure 
			 * must be logged at the server context level.
			 */
			XFDL api = Singletons.xfdl();
			// A missing API engine is only logged; the servlet still goes on to accept requests.
			if (api == null) {
				getServletContext().log(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_API_ENGINE_NOT_AVAILABE"));
			}	
		} catch (Exception x) {
			/**
			 * Since the ResourceService deals with the resource requests, a failure 
			 * must be logged at the server context level.
			 */
			getServletContext().log(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_RESOURCE_SERVICE_FAILED_TO_INITIALIZE"), x);		
		}
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		processRequest(request, response);
	}

	/**
	 * POST is handled exactly like GET.
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response) {
		processRequest(request, response);		
	}

	/**
	 * Dispatches the request to the handler matching its action.
	 */
	private void processRequest(HttpServletRequest request, HttpServletResponse response) {
		String action = RequestUtils.getAction(request);
		
		try {
			ResourceServiceRequestHandler handler = null;		
			
			// Actions are matched case-insensitively, in this order.
			if ("image".equalsIgnoreCase(action)) {		    		
				handler = new ImageResourceServiceRequestHandler(request, response);
			} else if ("display".equalsIgnoreCase(action)) {
				handler = new DisplayResourceServiceRequestHandler(request, response);
			} else if ("extract".equalsIgnoreCase(action)) {
				handler = new ExtractResourceServiceRequestHandler(request, response);				
			} else if ("file".equalsIgnoreCase(action)) {
				handler = new FormResourceServiceRequestHandler(request, response);
			} else if ("providerAction".equalsIgnoreCase(action)) {
				handler = new ResourceProviderRequestHandler(request, response);
			} else if ("localize".equalsIgnoreCase(action) || action == null) {				
				handler = new LocalizedResourceServiceRequestHandler(request, response);
			} else if ("plugin".equalsIgnoreCase(action) || action == null) { 
				handler = new PluginResourceServiceRequestHandler(request, response);				
			}
		
			if (handler != null) {
				handler.handle();				
			} else {
				// An action that matches no branch gets 404.
				response.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
			
		} catch (Exception e) {
			// This catches any exception from building or running a handler, including runtime
			// ones such as the plugin handler's IllegalStateException. The error is logged at
			// context level and answered with 500 carrying the exception text. An IOException from
			// that sendError is ignored.
			getServletContext().log(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_RESOURCE_SERVICE_FAILED_TO_PROCESS"), e);
			try {
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e.toString());
			} catch (IOException iox1) {
				// swallow
			}
		}
	}
}
