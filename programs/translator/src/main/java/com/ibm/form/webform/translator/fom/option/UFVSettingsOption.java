/*
 * Reads the "ufv_settings[...]" suboptions from a form's global item and returns each as a
 * normalized string, or null when it is absent or fails validation. Two static maps, filled once
 * when the class loads, drive the work: one maps each suboption name to its default and the other
 * to a Normalizer that checks and canonicalizes the raw node. The instance getUFVSetting looks up
 * the normalizer, dereferences the option under the global item's node and hands that node to the
 * normalizer. getDefaultValue is independent of any instance, except that the page-done default
 * reads the current form version through Singletons.
 */
package com.ibm.form.webform.translator.fom.option;

import com.ZenmeZa.error.UWIException;
import com.ZenmeZa.xfdl.FormNodeP;
import com.ibm.form.webform.translator.fom.XFDLColor;
import com.ibm.form.webform.translator.fom.item.GlobalItem;
import com.ibm.form.webform.translator.formCache.FormInstance;
import com.ibm.form.webform.translator.singletons.Singletons;

import java.util.HashMap;
import java.util.Map;

public class UFVSettingsOption {

	/**
	 * Shared lower bound for the validoverlap normalizer, so that suboption accepts 0 or more with
	 * no upper limit.
	 */
	private static final Integer ZERO = new Integer(0);

	/**
	 * Suboption names are the lowercase keys of both static maps; getDefaultValue lowercases its
	 * argument, but the normalizer lookup in getUFVSetting is case-sensitive, so callers must pass
	 * these exact strings.
	 */
	public static String SUBOPTION_MODIFIABLE 				= "modifiable";
	public static String SUBOPTION_ERRORCOLOR 				= "errorcolor";
	public static String SUBOPTION_HELPCURSOR 				= "helpcursor";
	public static String SUBOPTION_MANDATORYCOLOR 			= "mandatorycolor";
	public static String SUBOPTION_MENU 					= "menu";
	public static String SUBOPTION_PAGEDONEWITHFORMATERRORS = "pagedonewithformaterrors";
	public static String SUBOPTION_PRINTWITHFORMATERRORS	= "printwithformaterrors";
	public static String SUBOPTION_SAVEWITHFORMATERRORS 	= "savewithformaterrors";
	public static String SUBOPTION_SUBMITWITHFORMATERRORS 	= "submitwithformaterrors";
	public static String SUBOPTION_SCROLLFIELDSONZOOM		= "scrollfieldsonzoom";
	public static String SUBOPTION_SIGNWITHFORMATERRORS 	= "signwithformaterrors";
	public static String SUBOPTION_VALIDOVERLAP 			= "validoverlap";
	public static String SUBOPTION_FOCUSBGCOLOR 			= "focusbgcolor";
	public static String SUBOPTION_FOCUSFONTCOLOR			= "focusfontcolor";
	public static String SUBOPTION_XLSTOUTPUTTYPE 			= "xsltoutputtype";

	/**
	 * Defaults handed out by getDefaultValue; null means the suboption has no default, except
	 * page-done, whose value getDefaultValue computes instead of reading this map.
	 */
	public static String SUBOPTION_MODIFIABLE_DEFAULT 					= "on";
	public static String SUBOPTION_ERRORCOLOR_DEFAULT 					= "#FF8080";
	public static String SUBOPTION_HELPCURSOR_DEFAULT 					= "question";
	public static String SUBOPTION_MANDATORYCOLOR_DEFAULT 				= "#FFFFD0";
	public static String SUBOPTION_MENU_DEFAULT 						= "on";
	public static String SUBOPTION_PAGEDONEWITHFORMATERRORS_DEFAULT 	= null;
	public static String SUBOPTION_PRINTWITHFORMATERRORS_DEFAULT 		= "warn";
	public static String SUBOPTION_SAVEWITHFORMATERRORS_DEFAULT 		= "warn";
	public static String SUBOPTION_SUBMITWITHFORMATERRORS_DEFAULT 		= "deny";
	public static String SUBOPTION_SCROLLFIELDSONZOOM_DEFAULT			= "on";
	public static String SUBOPTION_SIGNWITHFORMATERRORS_DEFAULT 		= "warn";
	public static String SUBOPTION_VALIDOVERLAP_DEFAULT 				= "2";
	public static String SUBOPTION_FOCUSBGCOLOR_DEFAULT 				= null;
	public static String SUBOPTION_FOCUSFONTCOLOR_DEFAULT				= null;
    public static String SUBOPTION_XLSTOUTPUTTYPE_DEFAULT               = null;
	
	/**
	 * Raw maps keyed by suboption name; every suboption has a default entry, while menu alone has
	 * no normalizer entry.
	 */
	private static Map optionDefaultsMap = new HashMap();
	private static Map optionNormalizers = new HashMap();
	
	static {
		// Add the Defaults
		optionDefaultsMap.put(SUBOPTION_MODIFIABLE, 				SUBOPTION_MODIFIABLE_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_ERRORCOLOR, 				SUBOPTION_ERRORCOLOR_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_HELPCURSOR, 				SUBOPTION_HELPCURSOR_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_MANDATORYCOLOR, 			SUBOPTION_MANDATORYCOLOR_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_MENU, 						SUBOPTION_MENU_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_PAGEDONEWITHFORMATERRORS, 	SUBOPTION_PAGEDONEWITHFORMATERRORS_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_PRINTWITHFORMATERRORS, 		SUBOPTION_PRINTWITHFORMATERRORS_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_SAVEWITHFORMATERRORS, 		SUBOPTION_SAVEWITHFORMATERRORS_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_SUBMITWITHFORMATERRORS, 	SUBOPTION_SUBMITWITHFORMATERRORS_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_SCROLLFIELDSONZOOM, 		SUBOPTION_SCROLLFIELDSONZOOM_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_SIGNWITHFORMATERRORS, 		SUBOPTION_SIGNWITHFORMATERRORS_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_VALIDOVERLAP, 				SUBOPTION_VALIDOVERLAP_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_FOCUSBGCOLOR, 				SUBOPTION_FOCUSBGCOLOR_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_FOCUSFONTCOLOR, 			SUBOPTION_FOCUSFONTCOLOR_DEFAULT);
		optionDefaultsMap.put(SUBOPTION_XLSTOUTPUTTYPE, 			SUBOPTION_XLSTOUTPUTTYPE_DEFAULT);

		// Value Normalizers
		optionNormalizers.put(SUBOPTION_MODIFIABLE, 				new TextNormalizerFunctor(new String[] {"on", "off"}));
		optionNormalizers.put(SUBOPTION_ERRORCOLOR, 				new ColorNormalizerFunctor());
		optionNormalizers.put(SUBOPTION_HELPCURSOR, 				new TextNormalizerFunctor(new String[] {"arrow", "question"}));
		optionNormalizers.put(SUBOPTION_MANDATORYCOLOR, 			new ColorNormalizerFunctor());
		// Each permit/warn/deny suboption matches input ignoring case and returns the array's
		// spelling, so "DENY" becomes "deny".
		optionNormalizers.put(SUBOPTION_PAGEDONEWITHFORMATERRORS, 	new TextNormalizerFunctor(new String[] {"permit", "warn", "deny"}));
		optionNormalizers.put(SUBOPTION_PRINTWITHFORMATERRORS, 		new TextNormalizerFunctor(new String[] {"permit", "warn", "deny"}));
		optionNormalizers.put(SUBOPTION_SAVEWITHFORMATERRORS, 		new TextNormalizerFunctor(new String[] {"permit", "warn", "deny"}));
		optionNormalizers.put(SUBOPTION_SUBMITWITHFORMATERRORS, 	new TextNormalizerFunctor(new String[] {"permit", "warn", "deny"}));
		optionNormalizers.put(SUBOPTION_SCROLLFIELDSONZOOM, 		new TextNormalizerFunctor(new String[] {"on", "off"}));
		optionNormalizers.put(SUBOPTION_SIGNWITHFORMATERRORS, 		new TextNormalizerFunctor(new String[] {"permit", "warn", "deny"}));
		// No upper bound: "5" normalizes to "5", "-1" to null.
		optionNormalizers.put(SUBOPTION_VALIDOVERLAP, 				new IntegerNormalizerFunctor(ZERO, null));
		optionNormalizers.put(SUBOPTION_FOCUSBGCOLOR, 				new ColorNormalizerFunctor());
		optionNormalizers.put(SUBOPTION_FOCUSFONTCOLOR, 	        new ColorNormalizerFunctor());
		// Matching ignores case, so "xhtml1strict" normalizes to "XHTML1Strict".
		optionNormalizers.put(SUBOPTION_XLSTOUTPUTTYPE,           new TextNormalizerFunctor(new String[] {"HTML4Strict", "XHTML1Strict", "HTML4Transitional"}));
	}
	
	/** Reference to the GlobalItem */
	private GlobalItem globalItem;
	
	/**
	 * The global item supplies the form node that every instance lookup dereferences, so it must
	 * be non-null before getUFVSetting is called.
	 */
	public UFVSettingsOption(GlobalItem globalItem) {
		this.globalItem = globalItem;
	}
	
	/**
	 * Get the normalized value of a UFV settings option
	 * @param subOptionName
	 * @return the normalized value, or null if the option is not set or not valid
	 * @throws UWIException 
	 */
	private String getUFVSetting(String subOptionName, String setting) throws UWIException {
		
		// Special cases first
		if (SUBOPTION_MENU.equalsIgnoreCase(subOptionName)) {
			// Menu is refused outright with IllegalArgumentException rather than read through this
			// path.
			throw new IllegalArgumentException();
		}
		
		// First we see if we support the setting
		Normalizer normalizer = (Normalizer)optionNormalizers.get(subOptionName);
		// Only names with a registered normalizer reach the form; any other name, including a
		// wrong-case one, yields null without a lookup.
		if (normalizer != null) {
			// Builds a reference such as "ufv_settings[errorcolor]" for dereferencing under the
			// global item.
			String fullOptionName = new StringBuffer().append("ufv_settings[").append(subOptionName).append("]").toString();
			FormNodeP optionFNP = globalItem.getItemFNP().dereference(fullOptionName, 0, 65536);
			// A null node means the suboption is not present in the form.
			if (optionFNP != null) {
				// The normalizer can still return null for an invalid value, so callers get the
				// same null for absent and invalid settings.
				return normalizer.normalize(optionFNP);	
			}
				
		}
		
		// Option not set
		return null;
	}
	
    /**
     * Get the setting of a UFV setting option
     * @param option
     * @param subOptionName
     * @return
     * @throws UWIException
     */
    public static String getUFVSetting(UFVSettingsOption option, String subOptionName) throws UWIException {
        // A null option returns null, so callers can query forms that carry no settings object;
        // otherwise delegates with a null setting.
        return option == null ? null : option.getUFVSetting(subOptionName, null);
    }
    
    /**
     * Get the setting: Accepts an UFVSettingsOption and returns the setting
     * value of a suboption, or null if the UFVSettingsOption
     * is not supplied or does not contain the setting.
     * @param option
     * @param subOptionName
     * @return
     * @throws UWIException
     */
    public static String getUFVSetting(UFVSettingsOption option, String subOptionName, String setting) throws UWIException {
        // Same null handling as the two-argument form, passing setting through to the instance
        // method.
        return option == null ? null : option.getUFVSetting(subOptionName, setting);
    }
    
	/**
	 * Lowercases first, so "ErrorColor" returns "#FF8080"; a name outside the defaults map throws
	 * IllegalArgumentException carrying that name, and a null name fails in toLowerCase with
	 * NullPointerException.
	 */
	public static String getDefaultValue(String subOptionName) {
		String subOptionName_lc = subOptionName.toLowerCase();
		if (optionDefaultsMap.containsKey(subOptionName_lc)) {

			// The page-done default depends on the form version
			if (SUBOPTION_PAGEDONEWITHFORMATERRORS.equals(subOptionName_lc)) {
				FormInstance formInstance = Singletons.formInstance();
				// With no current form instance the result is "warn"; a form whose version is
				// below this threshold gets "permit" instead.
				if ((formInstance != null) && formInstance.getFormVersion() < 117768960) {
					return "permit";
				} else {
					return "warn";
				}
			}				
			// Returns null for the focus colors and xsltoutputtype, whose defaults are null.
			return (String) optionDefaultsMap.get(subOptionName_lc);
		} else {
			throw new IllegalArgumentException(subOptionName);
		}
	}
	
	// Color normalizer functor - converts the color value to hex form
	private static class ColorNormalizerFunctor implements Normalizer {
		/**
		 * Parses the node as a color; a transparent color gives "transparent", any other the hex
		 * form from getHexColor, and an unparsable or null node gives null.
		 */
		public String normalize(FormNodeP optionFNP) throws UWIException {
			if (optionFNP != null) {
				XFDLColor color = XFDLColor.parseColor(optionFNP);
				if (color != null) {
					if (color.isTransparent()) {
						return "transparent";
					} else {
						return color.getHexColor();
					}
				}
			}
			return null;
		}
	}
	
	// Text normalizer functor - validate against a set of values
	private static class TextNormalizerFunctor implements Normalizer {
		
		/**
		 * Allowed values in their canonical spelling, tested in array order.
		 */
		private String[] valueRange; 
		
		public TextNormalizerFunctor(String[] valueRange) {
			this.valueRange = valueRange;
		}
		
		public String normalize(FormNodeP optionNode) throws UWIException {
			String value = (optionNode == null) ? null : optionNode.getLiteralEx((String)null);
			if (value != null) {
				for(int i=0; i < valueRange.length; i++) {
					// Case-insensitive match returns the array entry, not the input, so "Warn"
					// yields "warn"; no match falls through to null.
					if (valueRange[i].compareToIgnoreCase(value) == 0) {
						return valueRange[i];
					}
				}
			}
			return null;
		}
	}

	// Integer Normalizer Functor - integer in range
	private static class IntegerNormalizerFunctor implements Normalizer {
		
		/**
		 * A null bound leaves that side unbounded.
		 */
		private Integer lowerBound;
		private Integer upperBound;
		
		public IntegerNormalizerFunctor(Integer lowerBound, Integer upperBound) {
			this.lowerBound = lowerBound;
			this.upperBound = upperBound;
		}
		
		public String normalize(FormNodeP optionFNP) throws UWIException {
			String valueText = (optionFNP == null) ? null : optionFNP.getLiteralEx((String)null);
			if (valueText != null) {
				try {
					// Round-trips through int, so "007" yields "7", while " 3" or "abc" throws
					// NumberFormatException and ends as null.
					int value = Integer.parseInt(valueText);
					if ( ((lowerBound == null) || (value >= lowerBound.intValue())) &&
						 ((upperBound == null) || (value <= upperBound.intValue()))) {
						return Integer.toString(value);
					}
				} catch (NumberFormatException e) {
					// We swallow the exception here and the method falls through returning null.
				}
			}
			return null;
		}
	}
	
	/**
	 * Contract for every normalizer: return the canonical string for a valid node, null otherwise.
	 */
	private interface Normalizer {
		String normalize(FormNodeP optionFNP) throws UWIException;
	}
}
