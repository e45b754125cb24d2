package com.ibm.form.webform.translator.extensions;

import java.util.Map;

/**
 * A custom action, run when the browser sends an AJAX API call of type "custom" naming it.
 */
public interface ActionHandler {
    /**
     * Runs the action on the request body (read as UTF-8 text).
     * @return the result to send back, or null for none
     */
    ActionHandlerResult execute(ActionContext context, String data) throws ActionHandlerException;

    /**
     * Runs the action on the parameters of a multipart request.
     * @return the result to send back, or null for none
     */
    ActionHandlerResult execute(ActionContext context, Map data) throws ActionHandlerException;
}
