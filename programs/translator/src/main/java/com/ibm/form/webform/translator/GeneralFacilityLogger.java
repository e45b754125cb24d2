package com.ibm.form.webform.translator;

import com.ibm.form.webform.translator.facilitylogging.FacilityLogger;

/**
 * Category loggers for the translator's general housekeeping (for example "tempFolderManager"),
 * writing to general-[category]-[number].log in the logging folder.
 */
public class GeneralFacilityLogger extends FacilityLogger {

	private static final String LOGGER_PREFIX = "general";

	public static GeneralFacilityLogger getFacilityLogger(String categoryName) {
		// Returns the registered logger or creates one, as FOMFacilityLogger does.
		GeneralFacilityLogger theLogger = (GeneralFacilityLogger)FacilityLogger.getRegisteredLogger(categoryName);
		if (theLogger == null) {
			FacilityLogger.registerLogger(theLogger = new GeneralFacilityLogger(categoryName));
		}
		return theLogger;
	}

	private GeneralFacilityLogger(String categoryName) {
		super(LOGGER_PREFIX, categoryName);
	}
}
