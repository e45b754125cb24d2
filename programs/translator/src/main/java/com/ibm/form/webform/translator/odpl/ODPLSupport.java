/*
 * Decides whether a form event needs everything attached before it runs, by asking the form
 * through isAttachAllRequired.
 */
package com.ibm.form.webform.translator.odpl;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;

import java.util.HashMap;
import java.util.Map;

public class ODPLSupport {
	/**
	 * Maps each recognised event name to the name that is passed on to the form.
	 */
	private static Map requireLoadAllMap = null;
	
	static {
		// Events that may require a load all, each mapped to itself; "save" is
		// checked through the "saveas" and "saveform" events
		requireLoadAllMap = new HashMap();
		requireLoadAllMap.put( "save", "save" );
		requireLoadAllMap.put( "saveas", "saveas" );
		requireLoadAllMap.put( "saveform", "saveform" );
		requireLoadAllMap.put( "submit", "submit" );
		requireLoadAllMap.put( "done", "done" );
		requireLoadAllMap.put( "print", "print" );
		requireLoadAllMap.put( "signature", "signature" );		
	}
	
	public static boolean requireLoadAll( String event, FormNodeP theForm ) throws UWIException {
		// Null or unlisted events return false without touching the form.
		if ( event != null && requireLoadAllMap.containsKey( event ) ) {
			String loadAllBeforeRequiredEvent = (String)requireLoadAllMap.get( event );
			// The "save" event has no setting of its own: it is true if either "saveas" or
			// "saveform" requires attaching all.
			if ( loadAllBeforeRequiredEvent.equals( "save" ) ) {
				return theForm.isAttachAllRequired( "saveas" ) || theForm.isAttachAllRequired( "saveform" );
			} else {
				return theForm.isAttachAllRequired( loadAllBeforeRequiredEvent );
			}
		}
		
		return false;
	}
}
