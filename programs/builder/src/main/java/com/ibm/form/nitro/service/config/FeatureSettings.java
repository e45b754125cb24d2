package com.ibm.form.nitro.service.config;

import com.ibm.form.platform.service.logging.Log;
import com.ibm.form.platform.service.logging.LogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * All the feature settings for Nitro
 * 
 * Feature settings in this class enable or disable a feature for a set of users.
 * 
 *
 */
public class FeatureSettings {
	
	/**
	 * JUL logger
	 */
	private static final Log sLog = LogFactory.getLog(FeatureSettings.class);
	
	/**
	 * Will be returned for invalid or empty value
	 */
	private static final List<String> EMPTY_LIST = new ArrayList<String>();

	/**
	 * Will be returned if setting = "*"
	 */
	private static final List<String> ALL_USERS_LIST = initAllUsersList();
	
	private static List<String> initAllUsersList() {
		List<String> list = new ArrayList<String>();
		list.add("*");
		return list;
	}

	/**
	 * An enum of all features
	 */
	public enum Feature {

		/**Feature disabled by default */
		SAMPLE_DISABLED_FEATURE("sampleDisabledFeature", false),
		
		/** Feature enabled by default  */
		SAMPLE_ENABLED_FEATURE("sampleEnabledFeature", true),

		/** Include the count of data records on the view card **/
		VIEW_DATA_COUNT_RECORDS("viewDataCountRecords", false),
		
		/** Show actions for the workflow poc (temporary, to edit workflow directly inside Nitro). */
		WORKFLOW_POC("workflowPOC", false),

		/** Enable workflow configuration */
		VISUAL_WORKFLOW("visualWorkflow", true),

		/** Enable ability in Xpages to write Domino RichText fields */
		WRITE_DOMINO_RICHTEXT("writeDominoRichText", true),

		/** Enable OAuth API Tokens */
		OAUTH( "enableOAuth", false),

		/** Load the HTML codemirror automatically for raw HTML pages. If true, loads it automatically; else it shows a button to load it */
		HTML_USE_CODEMIRROR( "htmlUseCodeMirror", true),
		
		/** Show application rocket button */
		ROCKET_LAUNCH_BUTTON( "rocketButton", false),
		
		/** Ability to reuse components across parent pages */
		COMPONENT_REUSE( "componentReuse", true),

		/** Ability to reuse pages as a component in other pages */
		COMPONENT_REUSE_FOR_PAGES( "componentReuseForPages", false),
		
		/** Enable reminders */
		REMINDERS_LEAP( "leapReminders", false),
		
		/** Ability for multiple authors for nitro applications */
		MULTI_AUTHORS( "multiAuthors", false),
		
		/** Ability to render app stats, viewdata counts, etc. */
		APPSTATS( "appStats", true),

		/** Ability to send an email automatically to users when they share an application */
		SEND_EMAIL_SERVICE( "sendEmailService", false ),
		
		/** Ability to interact with foundry mx services */
		MX_FOUNDRY_SERVICES ( "MXFoundryServices", true ),
		  
		/** Use the enchanted theme */
		ENCHANTED_THEME ( "enchantedTheme", true ),

		/** Show MyTasks entry in the menu for Nitro domain */
		MY_TASKS ( "myTasks", true );
		
		private String  mKey;
		private boolean mEnabledByDefault;
		
		/**
		 * @param pKey
		 * @param pEnabledByDefault - default for the feature to be used, true or false.
		 */
		Feature( String pKey, boolean pEnabledByDefault) {
			this.mKey = pKey;
			this.mEnabledByDefault = pEnabledByDefault;
		}
		
		/**
		 * Gets the key.
		 *
		 * @return the key
		 */
		public String getKey() {
			return this.mKey;
		}
		
		/**
		 * Checks if enabled by default.
		 *
		 * @return the enabledByDefault
		 */
		public boolean isEnabledByDefault() {
			return this.mEnabledByDefault;
		}
	}

	/**
	 * Map of all feature settings, key is the feature name, value is a list of valid users (* for all users)
	 */
	private Map<String, List<String>> mFeatureMap = new HashMap<String, List<String>>();

	/**
	 * Update the entire feature map. Any feature not included on the map is invalidated with values are created from defaults as necessary.
	 * @param pRawProps
	 */
	public void update(Map<String,Object> pRawProps) {
		// The map is emptied first, so features missing from pRawProps fall back to their enum
		// default.
		mFeatureMap.clear();
		
		for (Map.Entry<String, Object> entry : pRawProps.entrySet()) {
			String entryKey = entry.getKey();
			String entryValue;
			if (entry.getValue() instanceof String) {
				entryValue = (String) entry.getValue();
			} else {
				sLog.debug("update. Wrong type for feature: " + entryKey);
				continue;
			}
			
			boolean isValid = false;
			for (Feature feature : Feature.values()) {
				// Keys must match the enum key exactly, including case: "appStats" is accepted but
				// "appstats" is not.
				if (feature.getKey().equals(entryKey)) {
					isValid = true;	
					break;
				}
			}
			
			if (! isValid) {
				sLog.debug("update. Ignoring unknown feature: " + entryKey);
			} else {
				// A blank value disables the feature for everyone, even one enabled by default.
				// Removing the key restores the default.
				if (StringUtils.isBlank(entryValue)) {
					// EMPTY_LIST and ALL_USERS_LIST are single shared instances stored for many
					// features, so lists taken from mFeatureMap must not be modified.
					mFeatureMap.put(entryKey, EMPTY_LIST);
				} else if ("*".equals(entryValue)) {
					mFeatureMap.put(entryKey, ALL_USERS_LIST);
				} else {
					List<String> list = new ArrayList<String>();
					StringTokenizer tokenizer = new StringTokenizer(entryValue, ",");
					while (tokenizer.hasMoreTokens()) {
						// Names are trimmed and empty entries dropped, so ", ," gives an empty
						// list and disables the feature.
						String name = tokenizer.nextToken().trim();
						if (StringUtils.isNotEmpty(name)) {
							list.add(name);
						}
					}
					if (list.isEmpty()) {
						mFeatureMap.put(entryKey, EMPTY_LIST);
					} else {
						mFeatureMap.put(entryKey, list);
					}
				}
			}
		}
	}
	
	/**
	 * Check if the feature is enabled for the user
	 * @param pFeature
	 * @param pUserName nullable, only allowed if pFeature is not null
	 * @return true if the feature is enabled for the user
	 */
	public boolean isFeatureEnabled(FeatureSettings.Feature pFeature, String pUserName) {
		// A null feature is never enabled. A null or blank user name only matters when the feature
		// has an explicit user list, and then it gives false.
		if (pFeature == null) {
			return false;
		}
		
		boolean enabled = false;
		List<String> list = mFeatureMap.get(pFeature.getKey());

		if (list == null) {
			enabled = pFeature.isEnabledByDefault();
		} else if (list.isEmpty()) {
			enabled = false;
		} else if (ALL_USERS_LIST.equals(list)) {
			enabled = true;
		} else {
			if (StringUtils.isBlank(pUserName)) {
				enabled = false;
			} else {
				// User names match exactly and case-sensitively.
				if (list.contains(pUserName)) {
					enabled = true;
				} else {
					enabled = false;
				}
			}
		}
		
		return enabled;
	}
	
}
