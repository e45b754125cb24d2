/*
 * Signs the form through a trigger item and reports the outcome as JSON. execute copies the
 * caller's properties into a string dictionary, chooses a signer, marks the form dirty and calls
 * signForm. It then turns the returned status into a response list or a UWIException. The "hash"
 * phase returns only the computed hash plus form updates; other phases return signature details
 * plus updates. The dictionary, signature and signer are released in finally on every path.
 */
package com.ibm.form.webform.translator.ajaxAPIHandler.command;

import com.ZenmeZa.IFSObject;
import com.ZenmeZa.IFSSingleton;
import com.ZenmeZa.IntHolder;
import com.ZenmeZa.StringDictionary;
import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.security.Certificate;
import com.ZenmeZa.security.Signature;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.TranslatorUtils;
import com.ibm.form.webform.translator.ajaxAPIHandler.Command;
import com.ibm.form.webform.translator.ajaxAPIHandler.CommandContext;
import com.ibm.form.webform.translator.fom.changeResponse.ChangeResponseList;
import com.ibm.form.webform.translator.fom.changeResponse.JSAPIJSONResultResponse;
import com.ibm.form.webform.translator.signature.SignatureInformation;

import java.util.Iterator;
import java.util.Map;

public class SignFormCommand implements Command {
	private FormNodeP triggerItem = null;
	private Map signProperties = null;
	
	public SignFormCommand( FormNodeP triggerItem, Map signProperties ) {
		if (triggerItem == null) {
			throw new IllegalArgumentException(ResourceManager.getFormattedMessage(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_CANNOT_BE_NULL"), new String[] { "Trigger item" }));
		}
		
		this.triggerItem = triggerItem;
		this.signProperties = signProperties;
	}

	/**
	 * Takes the first certificate the trigger item offers; a null or empty list throws, so signing
	 * without Certificate or Pkcs7 properties needs at least one certificate.
	 */
	private Certificate getDefaultCertificate() throws UWIException {
		Certificate[] certificates = triggerItem.getCertificateList(null, null);
		if ((certificates == null) || (certificates.length == 0)) {
			throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_NO_CERTIFICATES_AVAILABE_TO_SIGN_DOCUMENT"));
		}
		else {
			return certificates[0];
		}
	}

	public String execute(CommandContext context) throws UWIException {
		StringDictionary list = null;
		Signature signature = null;
		Certificate signer = null;
		
		try {
			list = (StringDictionary) IFSSingleton.getDictionaryManager().create("application/x-stringdictionary");
			
			if (this.signProperties != null) {
				Iterator i = this.signProperties.keySet().iterator();
				
				while (i.hasNext()) {
					Object key = i.next(); 
					// Keys and values are stored via toString, so non-string property values
					// arrive as their text form.
					list.setStringItem(key.toString(), this.signProperties.get(key).toString());
				}
			}
		
			// Phase is read before SignTime and SkipDialog are added; comparing with "hash".equals
			// keeps a null phase on the non-hash path.
			String phase = list.getStringItem("Phase");
			if (this.signProperties != null && (this.signProperties.containsKey("Certificate") || this.signProperties.containsKey("Pkcs7"))) {
				// If either one of the certificate or pkcs7 fields are defined do
				// not use a default certificate
				signer = null;
			} else {
				signer = getDefaultCertificate();
			}
			
			TranslatorUtils.clearChangeList(triggerItem);
			TranslatorUtils.setDirtyFlag(context.getForm(), context.getTranslatorParams(), true);
			
			// Sign time is in whole seconds, so 12345678 ms becomes "12345"; both items are set
			// after the caller's properties are copied.
			list.setStringItem("SignTime", Long.toString(System.currentTimeMillis() / 1000L));
			list.setStringItem("SkipDialog", "true");
			
			IntHolder status = new IntHolder();
			signature = triggerItem.signForm(signer, list, status);
			
			// Figure out if we need to return some JSON on the response or throw an exception that we'll return as Error
			ChangeResponseList responseList = new ChangeResponseList();
			if ("hash".equals(phase)) {
				if (status.value == 0) {
					// The hash is read back from the same dictionary that was passed to signForm.
					responseList.add(new JSAPIJSONResultResponse(list.getStringItem("Hash")));
					responseList.add(context.getItemUpdater().updateFromAjaxAPICall(context.getForm(), context.getCurrentPage()));
				}
				else {
					throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HASH_OPERATION_FAILED"));
				}
			}
			else {
				// Status 0 without a signature, or any status other than 0, 1 or 2, leaves the
				// list empty, and the formatted empty list is returned.
				switch (status.value) {
					case 0 : {
						if (signature != null) {
							responseList.add(new JSAPIJSONResultResponse(new SignatureInformation(triggerItem)));
							responseList.add(context.getItemUpdater().updateFromAjaxAPICall(context.getForm(), context.getCurrentPage()));
						}
						break;
					}
					
					case 1 : {
						throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_SIGNATURE_CANCELLED"));
					}
					
					case 2 : {
						throw new UWIException(ResourceManager.getErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_SIGNATURE_REQUIRES_INPUT"));
					}
				}
			}
			
		return responseList.formatFinalResponse();
		}
		finally {
			if (list != null) {
				((IFSObject) list).release();
			}
			
			if (signature != null) {
				((IFSObject) signature).release();
			}
			
			if (signer != null) {
				((IFSObject) signer).release();
			}
		}
    }
}
