/*
 * Registers watch expressions and answers with payloads for those flagged to fire at once. The
 * inherited constructor parses the JSON and the inherited execute() adds the watches to the XForms
 * watch processor. This class then collects the fire-now watches. When the form instance carries
 * metadata, it also merges the new watches into the stored watch list. Without a watch processor
 * nothing is registered and the null response is returned.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xforms.XFormsWatchProcessor;
import com.ibm.form.webform.json.JSONEncoder;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.formCache.FormInstanceWithMetadata;
import com.ibm.form.webform.translator.iwidget.WatchExpression;
import com.ibm.form.webform.translator.iwidget.WatchPayload;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RegisterWatchExpressionsCommand extends ReregisterWatchExpressionsCommand implements Command
{
	public RegisterWatchExpressionsCommand( String new_watches_json ) throws UWIException
	{
		super(new_watches_json);
	}
	
	public String execute( CommandContext context ) throws UWIException
	{
		AbstractChangeResponse response = NullChangeResponse.T;
		
		XFormsWatchProcessor watchProcessor = Singletons.formInstance().getXFormsWatchProcessor();
		if ( watchProcessor != null )
		{
			this.execute();
			
			Map newWatches = this.getNewWatches();
			
			// Each flag is reset once its id is collected, so it does not stay set after this
			// response.
			List<Long> watchesToFireList = new ArrayList<Long>();
			Iterator keys = newWatches.keySet().iterator();
			while( keys.hasNext() )
			{
				WatchExpression newWatch = (WatchExpression)newWatches.get(keys.next());
				if ( newWatch.doFireNow() )
				{
					watchesToFireList.add( new Long(newWatch.getId()) );
					newWatch.resetDoFireNow();
				}
			}
			if ( watchesToFireList.size() > 0 )
			{
				// Ids are gathered as Long and narrowed to int because extractWatchPayloads takes
				// an int array; ids 3 and 7 become {3, 7}.
				int[] watchesToFireArray = new int[watchesToFireList.size()];
				for ( int i = 0; i < watchesToFireList.size(); i++ )
					watchesToFireArray[i] = watchesToFireList.get(i).intValue();
				response = WatchPayload.extractWatchPayloads( watchesToFireArray );
			}
			
			FormInstance trialInstance = Singletons.formInstance();
			if ( trialInstance instanceof FormInstanceWithMetadata )
			{
				FormInstanceWithMetadata instance = (FormInstanceWithMetadata)trialInstance;
				
				Map watchSet = null;
				try {
					watchSet = WatchExpression.buildExpressions( instance.getMetaData().getWatches() );
				}
				catch ( WatchExpression.InvalidJSONRepresentationException e ) {
					throw new UWIException( e );
				}
				
				// Merge by id: stored {1, 2} plus new {2, 5} gives {1, 2, 5}, with 2 taken from
				// the new set. Stored JSON that fails to parse throws UWIException after the
				// watches are already in the processor.
				boolean watchSetChanged = false;
				keys = newWatches.keySet().iterator();
				while ( keys.hasNext() )
				{
					WatchExpression newWatch = (WatchExpression)newWatches.get(keys.next());
					Long newWatchId = new Long(newWatch.getId());
					if ( watchSet.containsKey(newWatchId) )
						watchSet.remove(newWatchId);
					watchSet.put(newWatchId, newWatch);
					watchSetChanged = true;
				}
				
				if ( watchSetChanged )
				{
					String watches_json = JSONEncoder.encode( new ArrayList(watchSet.values()) );
					instance.getMetaData().setWatches(watches_json);
				}
			}
		}
		
		return response.formatFinalResponse();
	}
}
