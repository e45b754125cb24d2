/*
 * Lists the twelve column headers of an application-details table in declaration order, each tied
 * to a localized message. A constant can hold either a message or a plain string, and getValue
 * chooses between them.
 */
package com.ibm.form.nitro.service.common;

import com.ibm.form.nitro.service.nl.Messages;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.framework.util.ThreadLocalStorage;

import java.util.Locale;

/**
 * Header labels are resolved on each call to getValue, using the locale stored for the calling
 * thread, so every caller gets the text for its own request locale.
 */
public enum AppColumnsForXlsx {
	APP_UID(Messages.AllApplicationDetails_Uid),
	APP_NAME(Messages.AllApplicationDetails_Name),
	APP_CREATED_DATE(Messages.AllApplicationDetails_CreatedDate),
	APP_LOGIN_ID(Messages.AllApplicationDetails_LoginId),
	APP_CREATOR_NAME(Messages.AllApplicationDetails_CreatorName),
	APP_CREATOR_MAIL(Messages.AllApplicationDetails_CreatorMail),
	LAST_MODIFIED(Messages.AllApplicationDetails_LastModified),
	APP_STATUS(Messages.AllApplicationDetails_Status),
	ATTACHMENT_SIZE(Messages.AllApplicationDetails_AttachmentTotalSize),
	RECORD_COUNT(Messages.AllApplicationDetails_RecordCount),
	FORM_COUNT(Messages.AllApplicationDetails_FormCount),
	ADMIN_NAMES(Messages.AllApplicationDetails_AdminNames),
	/**
	 * The lone semicolon ends the constant list, so a new column can be added above it without
	 * editing this line.
	 */
	;

	private String value;

	private LocalizedString message;
	
	/**
	 * Each constructor sets one field and leaves the other null, which getValue relies on to pick
	 * the source.
	 */
	private AppColumnsForXlsx(String pValue) {
		value = pValue;
	}

	private AppColumnsForXlsx(LocalizedString pMessage) {
		message = pMessage;
	}

	static Locale getLocaleValue() {
		return ThreadLocalStorage.getThreadLocal("Locale_Request", Locale.class);
	}

	public String getValue() {
		// A set message wins and is rendered in the locale read from the thread-local key
		// Locale_Request; the plain value is the fallback.
		return message != null ? message.toString(getLocaleValue()) : value;
	}

}
