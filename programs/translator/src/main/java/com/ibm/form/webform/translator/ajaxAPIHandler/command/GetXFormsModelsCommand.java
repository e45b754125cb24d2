/*
 * Fetches the XForms processor for the current form and returns its models, wrapped in an
 * XFormsModelsOption, as a JSON result; the command holds no state, so one instance can run
 * against any context.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.xfdl.FormNodeP;
import com.ZenmeZa.xforms.XFormsProcessor;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIJSONResultResponse;
import com.ibm.form.webform.translator.fom.option.XFormsModelsOption;
import com.ibm.form.webform.translator.xforms.XFormsUtils;

public class GetXFormsModelsCommand implements Command
{
	public String execute(CommandContext context) throws Exception
	{
		FormNodeP form = context.getForm();
		
		XFormsProcessor xformsProcessor = XFormsUtils.getXFormsProcessor(form);
		
		XFormsModelsOption models = new XFormsModelsOption(xformsProcessor);
		
		return new JSAPIJSONResultResponse(models, true).formatFinalResponse();
	}
}
