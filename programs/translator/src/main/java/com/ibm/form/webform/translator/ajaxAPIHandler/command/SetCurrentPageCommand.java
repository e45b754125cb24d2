/*
 * Switches the form's active page to the page with a given SID and returns the matching
 * page-activate response. Both pages are resolved before anything changes, so an unknown SID
 * throws with the form untouched. Then the old page's global.activated is set off and the new
 * page's on. The context and the form instance both record the new SID.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.fom.changeResponse.AbstractChangeResponse;
import com.ibm.form.webform.translator.fom.changeResponse.NullChangeResponse;
import com.ibm.form.webform.translator.singletons.Singletons;

public class SetCurrentPageCommand implements Command
{
	private String newPageSID = null;
	
	public SetCurrentPageCommand( String newPageSID ) {
		this.newPageSID = newPageSID;
	}
	
	public String execute( CommandContext context ) throws UWIException
	{
		AbstractChangeResponse response = NullChangeResponse.T;
		
		// A null target, a null current page, or a target equal to the current page does nothing
		// and returns the null response.
		if ( newPageSID != null && context.getCurrentPage() != null && !context.getCurrentPage().equals(newPageSID) )
		{
			FormNodeP currentPage = null;
			currentPage = context.getForm().dereferenceEx( null, context.getCurrentPage(), 0, 393216, null );
			if ( currentPage == null )
				throw new UWIException( ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_INVALID_CURRENT_PAGE") );
			FormNodeP newPage = context.getForm().dereferenceEx( null, newPageSID, 0, 393216, null );
			if ( newPage == null )
				throw new UWIException( ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_SID_DOES_NOT_EXIST_OR_REFERENCE_PAGE") );
			currentPage.setLiteralByRefEx( null, "global.activated", 0, null, null, "off" );
			newPage.setLiteralByRefEx( null, "global.activated", 0, null, null, "on" );
			context.setCurrentPage(newPageSID);
			Singletons.formInstance().setCurrentPageSID(newPageSID);
			
			response = context.getItemUpdater().getPageActivateResponse(newPageSID);
		}
		
		return response.formatFinalResponse();
	}
}
