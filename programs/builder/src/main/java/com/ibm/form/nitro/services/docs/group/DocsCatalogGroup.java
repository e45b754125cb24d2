/*
 * Describes the documents catalog group: a fixed id, plus a display name localized for each
 * request.
 */
package com.ibm.form.nitro.services.docs.group;

import com.ibm.form.nitro.service.services.IServiceCatalogGroup;
import com.ibm.form.nitro.services.docs.nl.Messages;
import com.ibm.form.platform.service.framework.i18n.LocaleUtils;

import java.util.Locale;

public class DocsCatalogGroup implements IServiceCatalogGroup {
	
	@Override
	public String getGroupId() {
		return "documents";
	}

	@Override
	public String getGroupName() {
		// Resolved on each call, so the name follows the current request's locale.
		Locale requestLocale = LocaleUtils.getRequestLocale();
		return Messages.DocsCatalogGroup_NON_CLF_Documents.toString(requestLocale);
	}

}
