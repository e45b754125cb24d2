/*
 * Parses watch expressions from JSON and adds them to the current form's XForms watch processor,
 * undoing partial registration on failure. The constructor does the parsing and throws
 * UWIException on invalid JSON. execute() does the registration, and getNewWatches exposes the
 * parsed map to RegisterWatchExpressionsCommand afterwards.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xforms.XFormsWatchProcessor;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.iwidget.WatchExpression;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ReregisterWatchExpressionsCommand
{
	private Map newWatchExpressions;  // Map<Long,WatchExpression>
	
	public ReregisterWatchExpressionsCommand( String new_watches_json ) throws UWIException
	{
		// read in new watch expressions from the input json, checking for valid
		try {
			newWatchExpressions = WatchExpression.buildExpressions(new_watches_json);
		}
		catch( WatchExpression.InvalidJSONRepresentationException e )
		{
			newWatchExpressions = new HashMap();  // empty map
			throw new UWIException(e);
		}
	}
	
	public Map getNewWatches()
	{
		return newWatchExpressions;
	}
	
	public void execute() throws UWIException
	{
		XFormsWatchProcessor watchProcessor = Singletons.formInstance().getXFormsWatchProcessor();
		if ( watchProcessor != null )
		{
			// add all the new expressions to the watch table
			Iterator keys = newWatchExpressions.keySet().iterator();
			while( keys.hasNext() )
			{
				WatchExpression newWatch = (WatchExpression)newWatchExpressions.get(keys.next());
				try
				{
					// Id 0 is rejected before the processor is called, and the processor's return
					// value must equal the requested id or the watch counts as failed.
					if ( newWatch.getId() == 0 )
					{
						throw new UWIException( "com.ibm.form.webform.resources/STRING/ERROR_INVALID_WATCH_ID" );
					}
					else
					{
						int result = watchProcessor.addWatch( newWatch.getId(), 1, newWatch.getModelId(), newWatch.getTriggerReference(), newWatch.getPayloadReference() );
						if ( result != newWatch.getId() )
						{
							throw new UWIException( ResourceManager.getFormattedErrorMessage( "com.ibm.form.webform.resources/STRING/ERROR_UNABLE_TO_REGISTER_WATCH", Integer.toString(newWatch.getId()) ) );
						}
					}
				}
				catch( UWIException e )
				{  // if there was a failure, back out any new watches added so far in this command, then rethrow the error
					// Rollback walks the unchanged map again from its start and removes each watch
					// met before the failing id, relying on the same iteration order; order 4, 9,
					// 6 failing at 6 removes 4 and 9.
					int badWatchId = newWatch.getId();
					keys = newWatchExpressions.keySet().iterator();
					while ( keys.hasNext() )
					{
						newWatch = (WatchExpression)newWatchExpressions.get(keys.next());
						if ( newWatch.getId() == badWatchId )
							break;
						watchProcessor.removeWatch( newWatch.getId() );
					}
					throw new UWIException( e );
				}
			}
		}
	}
}
