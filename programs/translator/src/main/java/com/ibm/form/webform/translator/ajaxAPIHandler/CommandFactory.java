/*
 * Turns a request parameter table into a Command for the AJAX API. createCommand first normalizes
 * NodePRef and resolves it to a trigger node through the context. It then picks the command by
 * matching ActionType without regard to case. Sign, submit and store requests use helper methods
 * that pull and check their extra parameters, while the others take one parameter or none. One
 * shared instance is created lazily by getInstance.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.json.JSONDecoder;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.ActionHandlerCommand;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.GetPublicDatasCommand;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.GetSignatureInformationCommand;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.GetXFormsModelsCommand;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.RegisterWatchExpressionsCommand;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.SetCurrentPageCommand;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.SignFormCommand;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.StoreFormCommand;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.SubmitFormCommand;
import com.ibm.form.webform.translator.ajaxAPIHandler.command.UnregisterWatchExpressionsCommand;

import java.util.Hashtable;
import java.util.Map;

public class CommandFactory {

    private static CommandFactory instance = null;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CommandFactory getInstance() {
        if (instance == null) {
            instance = new CommandFactory();
        }
        return instance;
    }

    private CommandFactory() {}

    /**
     * Throws IllegalArgumentException for a null context before reading any parameter; a missing
     * ActionType falls through every branch because equalsIgnoreCase(null) is false.
     */
    public Command createCommand(CommandContext context, Hashtable params) throws UWIException {
        Command command = null;
        if (context == null) {
            throw new IllegalArgumentException(ResourceManager.getFormattedMessage( ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL" ), new String[] { "Context" } ));
        }
        String actionType = (String)params.get("ActionType");
        String reference = (String)params.get("NodePRef");
        // An empty NodePRef, or the text null in any case, becomes null, so the trigger item is
        // the form itself.
        if (reference == null ||  reference.length() == 0 || "null".equalsIgnoreCase(reference)) {
            reference = null;
        }

        FormNodeP triggerItem = null;
        // The reference is resolved for every action, including those that ignore the trigger
        // item, so a malformed NodePRef raises UWIException whatever the action.
        triggerItem = context.getFormNodePFromReference(reference);

        // unknown action types yield no command
        if ("getSignatureInformation".equalsIgnoreCase(actionType)) {
            command = new GetSignatureInformationCommand(triggerItem);
        } else if ("signForm".equalsIgnoreCase(actionType)) {
            command = createSignFormCommand(triggerItem, params);
        } else if ("setCurrentPage".equalsIgnoreCase(actionType)) {
            // newPage is passed as given and may be null.
            command = new SetCurrentPageCommand((String)params.get("newPage"));
        } else if ("submitForm".equalsIgnoreCase(actionType)) {
            command = createSubmitFormCommand(params);
        } else if ("storeForm".equalsIgnoreCase(actionType)) {
            command = createStoreFormCommand(params);
        } else if ("getPublicDatas".equalsIgnoreCase(actionType)) {
            command = new GetPublicDatasCommand();
        } else if ("getXFormsModels".equalsIgnoreCase(actionType)) {
            command = new GetXFormsModelsCommand();
        } else if ("custom".equalsIgnoreCase(actionType)) {
            command = new ActionHandlerCommand((String)params.get("customAction"));
        } else if ("registerWatchExpressions".equalsIgnoreCase(actionType)) {
               // watchExpressions and watchExpressionIds are handed over as raw strings without
               // parsing here.
               command = new RegisterWatchExpressionsCommand((String)params.get("watchExpressions"));
        } else if ("unregisterWatchExpressions".equalsIgnoreCase(actionType)) {
               command = new UnregisterWatchExpressionsCommand((String)params.get("watchExpressionIds"));
        }

        return command;
    }

    /**
     * signProperties is optional, and when it is absent the map is null; when present it must be a
     * JSON string that decodes to an object, and either a decode failure or a non-object result is
     * reported as IllegalArgumentException.
     */
    private Command createSignFormCommand(FormNodeP triggerItem, Hashtable params) throws IllegalArgumentException {
        Map signProperties = null;
        try {
            if (params.get("signProperties") != null) {
                signProperties = (Map)(JSONDecoder.decode(((String)(params.get("signProperties")))));
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_INVALID_SIGN_PROPERTIES" ));
        } catch (JSONDecoder.DecodingException e) {
            throw new IllegalArgumentException(ResourceManager.getErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_INVALID_SIGN_PROPERTIES" ));
        }
        return new SignFormCommand(triggerItem, signProperties);
    }

    /**
     * submitURL may be null; for the callback, fwURL takes precedence, and callbackURL is read
     * only when fwURL is missing.
     */
    private Command createSubmitFormCommand(Hashtable params) throws IllegalArgumentException {
        String submitURL = (String)params.get("submitURL");
        String callbackURL = null;

        callbackURL = (String) (params.get("fwURL"));

        if (callbackURL == null) {
            callbackURL = (String)(params.get("callbackURL"));
        }

        return new SubmitFormCommand(submitURL, callbackURL);
    }

    /**
     * Picks the callback the same way as for submit: fwURL if present, else callbackURL, else
     * null.
     */
    private Command createStoreFormCommand(Hashtable params) throws IllegalArgumentException {
        String callbackURL = null;

        callbackURL = (String) (params.get("fwURL"));

        if (callbackURL == null) {
            callbackURL = (String)(params.get("callbackURL"));
        }

        return new StoreFormCommand(callbackURL);
    }




}
