/*
 * Builds the HTML for the dialog shown when an entered value fails its format check. It picks the
 * post target by render mode, appends the form name and a dialog action, and stores the form
 * instance, dirty flag, page and trigger item as hidden fields. It then adds the message and the
 * buttons chosen by the format setting.
 */
package com.ibm.form.webform.translator.gui;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.resourcestore.DOMFactoryParams;
import com.ibm.form.webform.translator.TranslatorParam;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.Hashtable;

public class Dialogs
{
	public static String createInvalidFormatDialog(String dialogText, TranslatorParam params, 
			String action, String triggerItem, String formatSetting) throws UWIException
	{
		String formAction = null;
		Dialog dialog = new Dialog();
		
		if("portlet".equals(params.getRenderMode()))
			formAction = params.getPortletUpdatePath();
		else
			formAction = params.getFilterLocation();
		
		// Uses '?' when the target has no query string yet and '&' otherwise; for example, a path
		// ending in /app gets ?<prefix>FormName=..., while /app?x=1 gets &<prefix>FormName=....
		formAction += (formAction.indexOf('?') == -1 ? "?" : "&") +
			params.getURIPrefix() + "FormName=" + params.getFormName();
		
		formAction += "&" + params.getURIPrefix() + "Action=dialog";
		
		dialog.setFormAction(formAction);
		
		Hashtable parameters = new Hashtable();
		
		// The cast needs params to be a DOMFactoryParams at runtime, and because Hashtable rejects
		// nulls, every value put here, including triggerItem and action, must be non-null.
		parameters.put(params.getURIPrefix() + "FormInstance",
				((DOMFactoryParams)params).getFormInstanceId());
		parameters.put(params.getURIPrefix() + "DirtyFlag",
				params.getDirtyFlag());
		parameters.put(params.getURIPrefix() + "Page",
				Singletons.formInstance().getCurrentPageSID());
		parameters.put(params.getURIPrefix() + "TriggerItem", triggerItem);
		parameters.put(params.getURIPrefix() + "DialogAction", action);
		parameters.put(params.getURIPrefix() + "CurrentFocusItem", triggerItem);
		
		dialog.setParameters(parameters);
		
		// add in the message
		DialogLabel label = new DialogLabel(dialogText);
		dialog.addItem(label);
		
		// A null or "deny" setting gives a single OK button named DialogButtonCancel, and "warn"
		// gives OK and Cancel buttons. Any other value adds no buttons at all.
		if (!"deny".equalsIgnoreCase(formatSetting) &&
				formatSetting != null)
		{
			if ("warn".equalsIgnoreCase(formatSetting))
			{
				// add in the controls
				DialogControlButton okButton = new DialogControlButton(
						ResourceManager.getString("com.ibm.form.webform.resources/STRING/BUTTON_TEXT_OK"),
						params.getURIPrefix() + "DialogButtonOK",
						160);
				dialog.addControlButton(okButton);
				
				DialogControlButton cancelButton = new DialogControlButton(
						ResourceManager.getString("com.ibm.form.webform.resources/STRING/BUTTON_TEXT_CANCEL"),
						params.getURIPrefix() + "DialogButtonCancel",
						160);
				dialog.addControlButton(cancelButton);
			}
		}
		else
		{
			DialogControlButton okButton = new DialogControlButton(
					ResourceManager.getString("com.ibm.form.webform.resources/STRING/BUTTON_TEXT_OK"),
					params.getURIPrefix() + "DialogButtonCancel",
					160);
			dialog.addControlButton(okButton);
		}
		
		return dialog.generateHTML(params);
	}
}
