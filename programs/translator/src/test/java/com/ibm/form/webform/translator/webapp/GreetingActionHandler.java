/*
 * Answers a custom action with plain text made of the request data, a comma and the NAME field's
 * value on the current page; a map argument is turned into its string form and takes the same
 * path.
 */
package com.ibm.form.webform.translator.webapp;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.extensions.ActionContext;
import com.ibm.form.webform.translator.extensions.ActionHandler;
import com.ibm.form.webform.translator.extensions.ActionHandlerException;
import com.ibm.form.webform.translator.extensions.ActionHandlerResult;

import java.util.Map;

/**
 * A custom action for the JavaScript API test (actionHandler.greet): answers "Hello, <NAME>" from
 * the form's NAME field and the request data.
 */
public class GreetingActionHandler implements ActionHandler {
	public ActionHandlerResult execute(ActionContext context, String data) throws ActionHandlerException {
		try {
			// The reference is built from the current page, so on PAGE1 it reads
			// "PAGE1.NAME.value".
			String name = context.getForm().getLiteralByRefEx(null, context.getCurrentPage() + ".NAME.value", 0, null, null);
			return context.getActionHandlerResultFactory().createResult("text/plain", data + ", " + name);
		} catch (UWIException e) {
			// Form errors are wrapped with the action name greet.
			throw new ActionHandlerException("greet", e);
		}
	}

	public ActionHandlerResult execute(ActionContext context, Map data) throws ActionHandlerException {
		return execute(context, String.valueOf(data));
	}
}
