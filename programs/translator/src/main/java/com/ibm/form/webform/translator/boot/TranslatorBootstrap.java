package com.ibm.form.webform.translator.boot;

import com.ibm.form.webform.config.AppConfig;
import com.ibm.form.webform.config.exception.WebformConfigurationException;
import com.ibm.form.webform.db.DBUtils;
import com.ibm.form.webform.pws.XMLProperties;
import com.ibm.form.webform.resources.ResourceManager;
import com.ibm.form.webform.translator.ExpirationManager;
import com.ibm.form.webform.translator.exception.BootstrapException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <code>TranslatorBootstrap</code> is the class that makes sure
 * that some of the Translator's static modules are initialized
 * at startup time.
 * 
 * For example, the static block below will be executed when this
 * class is first loaded, so getting this class loaded by putting
 * a call to TranslatorBootstrap.bootstrap() in a servlet's class init() method
 * will cause the Translator's modules to be initialized at servlet
 * load time.
 */
public class TranslatorBootstrap {
	/**
	 * Looked up inside the directory named by the translator.property.path system property.
	 */
	private static final String BOOTSTRAP_FILENAME = "translator.properties";
	
	/**
	 * Read once, when the class loads; changing the system property later has no effect on this
	 * class.
	 */
	private static String propertyPath = System.getProperty("translator.property.path");
	

	static {
		// Without the path no bootstrap file can be found, so class initialization fails here.
		// After a failed static block the JVM will not retry it, and later uses of the class raise
		// NoClassDefFoundError.
		if (propertyPath == null)
			throw new BootstrapException(
				ResourceManager.getErrorMessage(
					"com.ibm.form.webform.resources/STRING/TRANSLATOR_BOOTSTRAP_ERROR"));
		XMLProperties bootstrapProperties = loadBootstrapFile();

		DBUtils.initialize(bootstrapProperties);
		
		// Configuration errors are wrapped so every startup failure surfaces as
		// BootstrapException.
		try {
			AppConfig.initialize(bootstrapProperties);
		} catch(WebformConfigurationException tce) {
			throw new BootstrapException(tce);
		}

		// ExpirationManager receives the directory path itself, not the loaded properties.
		ExpirationManager.initialize(propertyPath);
	}


	/**
	 * This method's role is merely to serve as a cue to execute
	 * the static block above at the time when the <code>TranslatorBootstrap</code>
	 * class is first loaded. If invoked explicitly, it does exactly
	 * nothing.
	 */
	public static void bootstrap() {
		/* do nothing; static block above is executed at the time
		 * this class is loaded.
		 */
	}

	/**
	 * Reads translator.properties as XML from propertyPath. A missing or unreadable file becomes
	 * BootstrapException. A failure while closing also throws BootstrapException, and an exception
	 * thrown in finally replaces any earlier one.
	 */
	private static XMLProperties loadBootstrapFile() {
		XMLProperties bootstrapProperties = new XMLProperties();
		FileInputStream bootstrapPropertiesFile = null;
		try {
			bootstrapPropertiesFile = new FileInputStream(propertyPath + File.separator + BOOTSTRAP_FILENAME);
			bootstrapProperties.loadFromXML(bootstrapPropertiesFile);
		} catch(FileNotFoundException fnfe) {
			throw new BootstrapException(fnfe);
		} catch(IOException ioe) {
			throw new BootstrapException(ioe);
		} finally {
			if (bootstrapPropertiesFile != null) {
				try {
					bootstrapPropertiesFile.close();
				} catch(IOException ioe) {
					throw new BootstrapException(ioe);
				}
			}
		}
		return bootstrapProperties;
	}
}
