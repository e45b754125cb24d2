package com.ibm.form.webform.translator.extensions.impl;

import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.extensions.ActionHandlerResult;
import com.ibm.form.webform.translator.extensions.ActionHandlerResultFactory;

/**
 * Picks the result class from the MIME type, so each content type gets its matching change
 * response.
 */
public class ActionHandlerResultFactoryImpl implements ActionHandlerResultFactory {
    static public ActionHandlerResultFactoryImpl instance = null;

    public static ActionHandlerResultFactoryImpl getInstance() {
        if (instance == null) {
            instance = new ActionHandlerResultFactoryImpl();
        }
        return instance;
    }

    /**
     * Creates an ActionHandlerResult of the specified content type and containing the specified content.
     * @param contentType The content type of this result content
     * @param content The content of the result.
     * 
     * @see com.ibm.form.webform.translator.extensions.impl.AbstractActionHandlerResult#AbstractActionHandlerResult(String, byte[])
     */
    public ActionHandlerResult createResult(String contentType, byte[] content) {
        // Types must match whole but ignoring case; a value with parameters such as "text/xml;
        // charset=UTF-8" is rejected. A null contentType throws NullPointerException, and any
        // other type throws IllegalArgumentException.
        if (contentType.equalsIgnoreCase("text/plain")) {
            return new ActionHandlerTextResult(contentType, content);

        } else if (contentType.equalsIgnoreCase("text/javascript")
            || contentType.equalsIgnoreCase("text/json")) {
            return new ActionHandlerJSONResult(contentType, content);

        } else if (contentType.equalsIgnoreCase("text/xml")) {
            return new ActionHandlerXMLResult(contentType, content);
        }

        throw new IllegalArgumentException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_UNSUPPORTED_RESULT_TYPE"));
    }

    /**
     * Creates a new ActionHandlerResult of the specified content type and containing the specified
     * content
     * @param contentType The content type of the result
     * @param content The content as a string
     * 
     *  @see com.ibm.form.webform.translator.extensions.impl.AbstractActionHandlerResult#AbstractActionHandlerResult(String, byte[])
     */
    public ActionHandlerResult createResult(String contentType, String content) {

        if (content == null) {
            // A null string becomes empty content instead of failing.
            return createResult(contentType, "".getBytes()); //$NON-NLS-1$
        } else {
            return createResult(contentType, content.getBytes());
        }
    }

}
