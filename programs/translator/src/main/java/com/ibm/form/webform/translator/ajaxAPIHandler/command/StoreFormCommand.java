/*
 * Submits the form as an XFDL entity to the callback URL and returns the submission result as a
 * value response. The URL is required at construction. Each execute performs a new submission
 * using the form and DOM factory parameters from the context.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIValueResultResponse;

public class StoreFormCommand implements Command {
	private String callbackURL;

	public StoreFormCommand(String callbackURL) {
		if (callbackURL == null) {
			throw new IllegalArgumentException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL"), new String[] { "Callback URL" }));
		}
		
		this.callbackURL = callbackURL;
	}

	public String execute(CommandContext context) throws UWIException {
		XFDLEntitySubmission strategy = new XFDLEntitySubmission(context.getForm(), context.getDOMFactoryParams(), callbackURL);
		
		return new JSAPIValueResultResponse(strategy.submit(), true).formatFinalResponse();
	}
}
