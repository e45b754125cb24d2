/*
 * Returns the form's public data as a JSON result: it looks up the node at
 * global.global.publicdata, converts it to a DOM node when found, and wraps it in a
 * PublicDataOption.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.dom.Node;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIJSONResultResponse;
import com.ibm.form.webform.translator.fom.option.PublicDataOption;
import com.ibm.form.webform.translator.singletons.Singletons;

public class GetPublicDatasCommand implements Command {
	public String execute(CommandContext context) throws Exception {
		FormNodeP publicDataFnp = context.getForm().dereferenceEx(null, "global.global.publicdata", 0, 65536, null);
		// When the lookup finds nothing, the option is built with a null node instead of failing.
		Node node = null;
		if (publicDataFnp != null) {
			node = Singletons.omUtils().convertToNode(publicDataFnp);
		}
		
		PublicDataOption data = new PublicDataOption(node);
		
		return new JSAPIJSONResultResponse(data, true).formatFinalResponse();
	}
}
