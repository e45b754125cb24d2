// Stand-in for the app server's RestServicesProviderGateway (not served by any registry): the web
// module that provides the REST services gateway.
package com.ibm.ws.rest.services.gateway;

public class RestServicesProviderGateway {

	public static final String WEB_MODULE_NAME = "RESTServicesGateway"; //$NON-NLS-1$

	public String getWebModuleName() {
		return WEB_MODULE_NAME;
	}
}
