package com.ibm.form.nitro.service.common;

import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.Locale;

/**
 * Header labels are resolved once, when the enum is initialized, using the locale stored for the
 * thread that first touches it. Every later caller gets that same text, whatever its own request
 * locale is.
 */
public enum AppColumnsForXlsx {
	APP_UID(Messages.AllApplicationDetails_Uid.toString(getLocaleValue())),
	APP_NAME(Messages.AllApplicationDetails_Name.toString(getLocaleValue())),
	APP_CREATED_DATE(Messages.AllApplicationDetails_CreatedDate.toString(getLocaleValue())),
	APP_LOGIN_ID(Messages.AllApplicationDetails_LoginId.toString(getLocaleValue())),
	APP_CREATOR_NAME(Messages.AllApplicationDetails_CreatorName.toString(getLocaleValue())),
	APP_CREATOR_MAIL(Messages.AllApplicationDetails_CreatorMail.toString(getLocaleValue())),
	LAST_MODIFIED(Messages.AllApplicationDetails_LastModified.toString(getLocaleValue())),
	APP_STATUS(Messages.AllApplicationDetails_Status.toString(getLocaleValue())),
	ATTACHMENT_SIZE(Messages.AllApplicationDetails_AttachmentTotalSize.toString(getLocaleValue())),
	RECORD_COUNT(Messages.AllApplicationDetails_RecordCount.toString(getLocaleValue())),
	FORM_COUNT(Messages.AllApplicationDetails_FormCount.toString(getLocaleValue())),
	ADMIN_NAMES(Messages.AllApplicationDetails_AdminNames.toString(getLocaleValue())),
	;

	private String value;
	
	private AppColumnsForXlsx(String pValue) {
		value = pValue;
	}

	/**
	 * Reads the locale that the current thread stored under "Locale_Request".
	 */
	static Locale getLocaleValue() {
		return (Locale) ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
	}

	public String getValue() {
		return value;
	}

}
