/*
 * Submits the form as an XFDL entity to the callback URL, as StoreFormCommand does, but wraps the
 * result in a submit response that also carries the submit URL. Both URLs are checked for null at
 * construction and fail with IllegalArgumentException.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPISubmitResultResponse;

public class SubmitFormCommand implements Command {
	private final String submitURL;
	private final String callbackURL;
	
	public SubmitFormCommand(String submitURL, String callbackURL) {
		if (submitURL == null) {
			throw new IllegalArgumentException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL"), new String[] { "Submit URL" }));
		}
		
		if (callbackURL == null) {
			throw new IllegalArgumentException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL"), new String[] { "Callback URL" }));
		}
		
		this.submitURL = submitURL;
		this.callbackURL = callbackURL;
	}

	public String execute(CommandContext context) throws UWIException {
		XFDLEntitySubmission strategy = new XFDLEntitySubmission(context.getForm(), context.getDOMFactoryParams(), callbackURL);
		
		// submitURL is not passed to the submission; it only travels in the response alongside the
		// submission result.
		return new JSAPISubmitResultResponse(strategy.submit(), submitURL).formatFinalResponse();
	}
}
