/*
 * Runs a named action handler on an AJAX request and returns the form's pending changes with the
 * handler's own output appended. execute clears the form's change list and hands the request to
 * the handler. Multipart bodies go as the parameter map and all others as the raw body text. It
 * then asks the item updater for form changes and adds the handler's change response at the end.
 * The handler is looked up by action name on each call, not at construction.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.extensions.ActionContext;
import com.ibm.form.webform.translator.extensions.ActionHandler;
import com.ibm.form.webform.translator.extensions.ActionHandlerException;
import com.ibm.form.webform.translator.extensions.ActionManager;
import com.ibm.form.webform.translator.extensions.impl.AbstractActionHandlerResult;
import com.ibm.form.webform.translator.extensions.impl.ActionContextImpl;
import com.ibm.form.webform.translator.extensions.impl.ActionHandlerResultFactoryImpl;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.Map;

import javax.servlet.ServletRequest;

public class ActionHandlerCommand implements Command
{
	/**
	 * Key for the ActionManager lookup; it is also the value inserted into the no-handler error
	 * message.
	 */
	private String action = null;
	
	public ActionHandlerCommand( String action ) {
		this.action = action;
	}
	
	public String execute( CommandContext context ) throws Exception
	{
		// Set up the change list in case anything is modified.
		TranslatorUtils.clearChangeList(context.getForm());
		
		AbstractActionHandlerResult result = null;
		// ActionHandlerException passes through unchanged, while any other exception, such as an
		// IOException from reading the body, is wrapped in UWIException.
		try
		{
			if (isMultipartRequest(context))
				result = invokeAction(new ActionContextImpl(context), getRequestDataAsMap(context));
			else	
				result = invokeAction(new ActionContextImpl(context), getRequestDataAsString(context));
		}
		catch (ActionHandlerException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UWIException(e);
		}
		
		// A handler may return null; an empty text/plain result is substituted so a change
		// response can still be appended below.
		if (result == null) {
			result = (AbstractActionHandlerResult)ActionHandlerResultFactoryImpl.getInstance().createResult("text/plain", "");
		}
			
		// Updates are gathered after the handler ran, so edits it made to the form are included;
		// the handler's response goes last in the list.
		ChangeResponseList response = (ChangeResponseList)context.getItemUpdater().updateFromAjaxAPICall(context.getForm(), context.getCurrentPage());
		response.add(result.getChangeResponse());
		return response.formatFinalResponse();
	}
	
	AbstractActionHandlerResult invokeAction( ActionContext context, String data ) throws ActionHandlerException
	{
		ActionHandler handler = getHandler();
		return (AbstractActionHandlerResult)handler.execute( context, data );
	}
	
	AbstractActionHandlerResult invokeAction( ActionContext context, Map data ) throws ActionHandlerException
	{
		ActionHandler handler = getHandler();
		return (AbstractActionHandlerResult)handler.execute( context, data );
	}
	
	/**
	 * Never returns null: a missing handler throws ActionHandlerException naming the action.
	 */
	private ActionHandler getHandler() throws ActionHandlerException
	{
		ActionHandler handler = ActionManager.getInstance().getHandler( action );
		if ( handler == null )
			throw new ActionHandlerException( ResourceManager.getFormattedMessage( ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_NO_ACTION_HANDLER"), new String[]{action} ) );
		return handler;						
	}
	
	/**
	 * Reads the whole body as UTF-8 in 1024-char chunks until read returns -1; a 2500-char body
	 * takes reads of 1024, 1024 and 452. The reader is closed in finally even when reading fails.
	 */
	private String getRequestDataAsString( CommandContext context ) throws IOException
	{
		StringWriter w = new StringWriter();
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(((ServletRequest)context.getTranslatorParams().getRequest()).getInputStream(), "utf-8");
			char[] buffer = new char[1024];
			int c = 0;
			
			while((c = reader.read(buffer, 0, 1024)) > 0) {
				w.write(buffer, 0, c);
			}
		}
		finally {
			if (reader != null)
				reader.close();
		}

		return w.getBuffer().toString();
	}
	
	private Map getRequestDataAsMap( CommandContext context )
	{
		return context.getTranslatorParams().getReqParams();
	}
	
	/**
	 * Case-insensitive prefix test, so "Multipart/Form-Data; boundary=x" counts; a missing content
	 * type counts as not multipart.
	 */
	private boolean isMultipartRequest( CommandContext context )
	{
		String contentType = ((ServletRequest)context.getTranslatorParams().getRequest()).getContentType();
		if (contentType != null) {
			return contentType.toLowerCase().startsWith("multipart/form-data");
		}
		else {
			return false;
		}
	}
}
