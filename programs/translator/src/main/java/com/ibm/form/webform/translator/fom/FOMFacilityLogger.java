package com.ibm.form.webform.translator.fom;

import com.ibm.form.webform.translator.facilitylogging.FacilityLogger;
import com.ibm.form.webform.translator.fom.item.Item;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.logging.Level;

public class FOMFacilityLogger extends FacilityLogger {

	private static final String LOGGER_PREFIX = "fom";

	public static final String ITEM_OPTIONS = "itemOptions"; // invocation of options and their results

	public static final String API_CHANGE_NOTIFICATIONS = "apiChangeNotifications"; // signalling of changes, from external and internal stimuli

	public static final String FOM_STRUCTURE = "fomStructure";

	public static final String GENERAL = "general";

	public static final String FORM_INSTANCES = "formInstances"; // FormInstance and related

	/**
	 * Place for the *-fom.txt files dumped when the fomStructure logger is at FINEST. Created inside the logging folder.
	 */
	private static File fomDumpFolder = null;

	public static FOMFacilityLogger getFacilityLogger(String categoryName) {
		// Returns the registered logger or creates one. The cast throws if another FacilityLogger
		// subclass registered the same category name.
		FOMFacilityLogger theLogger = (FOMFacilityLogger)FacilityLogger.getRegisteredLogger(categoryName);
		if (theLogger == null) {
			FacilityLogger.registerLogger(theLogger = new FOMFacilityLogger(categoryName));
		}
		return theLogger;
	}

	private FOMFacilityLogger(String categoryName) {
		super(LOGGER_PREFIX, categoryName);
	}

	public static void dumpFOM(FOM fom) {

		// We should only dump a FOM if FINEST is on
		FOMFacilityLogger fomStructureLogger = FOMFacilityLogger.getFacilityLogger(FOM_STRUCTURE);
		if (fomStructureLogger.isLoggable(Level.FINEST)) {
			OutputStreamWriter osw = null;
			try {
				// The folder is resolved once and then reused. A failed mkdirs is not checked; the
				// write fails and the exception is swallowed.
				if (fomDumpFolder == null) {
					fomDumpFolder = new File(theLoggingManager.getLoggingFolder(), "fom-dumps");
					fomDumpFolder.mkdirs();
				}
				// e.g. "f1-page2-fom.txt"; a later dump of the same form and page overwrites it.
				String dumpFileName = fom.getName() + "-fom.txt";
				File targetFile = new File(fomDumpFolder, dumpFileName);
				// Every failure is ignored so that dumping never disturbs the caller.
				fom.dump(osw = new OutputStreamWriter(new FileOutputStream(targetFile)));
			}
			catch (Exception e) {
			}
			finally {
				try {
					if (osw != null) {
						osw.close();
					}
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * TODO: this should intelligently report on the item properties
	 */
	public static void dumpItem(Item item, OutputStreamWriter osw, String indent) throws IOException {
		String className = item.getClass().getName();
		int lastDotLocation = className.lastIndexOf('.');
		// Keeps the simple name, e.g. "a.b.Page" becomes "Page"; with no dot, lastIndexOf gives -1
		// and the whole name is kept.
		className = className.substring(lastDotLocation + 1);
		osw.write("\n" + indent + className + " " + item.getMappedSID_or_SID());
	}

	public static void dumpRect(OutputStreamWriter osw, String prefix, Rectangle r) throws IOException {
		// e.g. prefix "bounds" gives "bounds[10, 20, 100, 30]".
		osw.write(prefix + "[" + r.x + ", " + r.y + ", " + r.width + ", " + r.height + "]");
	}

}
