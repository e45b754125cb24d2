/*
 * Reports signature details for one item as a JSON result. The item is fixed at construction and
 * may not be null, and each execute builds a fresh SignatureInformation from it.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIJSONResultResponse;
import com.ibm.form.webform.translator.signature.SignatureInformation;

public class GetSignatureInformationCommand implements Command {
	private FormNodeP triggerItem = null;
	
	/**
	 * Fails fast with IllegalArgumentException naming "triggerItem", so a null never reaches
	 * execute.
	 */
	public GetSignatureInformationCommand( FormNodeP triggerItem ) {
		if (triggerItem == null) {
			throw new IllegalArgumentException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL"), new String[] { "triggerItem" }));
		}
		
		this.triggerItem = triggerItem;
	}
	
	public String execute(CommandContext context) throws UWIException {
		return new JSAPIJSONResultResponse(new SignatureInformation(triggerItem)).formatFinalResponse();
	}
}
