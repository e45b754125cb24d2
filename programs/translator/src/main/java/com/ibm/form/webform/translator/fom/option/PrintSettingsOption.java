/*
 * Wraps a map of print-settings sub-option values and reads them with a fallback: when there is no
 * option at all, a supplied value provider answers, and when there is an option its map is read
 * directly. The outputformat sub-option is normalised on read to a short lowercase format name.
 * Any string it cannot recognise, and any non-string value, becomes "gif". The static helpers
 * handle null options, and comparison is by map equality.
 */
package com.ibm.form.webform.translator.fom.option;

import com.ZenmeZa.error.UWIException;
import com.ibm.form.webform.translator.fom.option.changepropagation.PrintSettingsValueProvider;

import java.util.Map;

public class PrintSettingsOption
{
    /**
     * normalizeOutputFormat and getDefaultValue compare against these two values, so changing
     * either changes which sub-option is normalised and what it falls back to.
     */
    public static String OUTPUTFORMAT_SUBOPTION_NAME = "outputformat";
    public static String DEFAULT_OUTPUTFORMAT_SUBOPTION_VALUE = "gif";
    
    /**
     * The map is kept as passed to create, keyed by sub-option name.
     */
    private Map optionValue;

    private PrintSettingsOption(Map optionValue)
    {
        this.optionValue = optionValue;
    }

    private Object getOptionValue(String subOptionName)
    {
        return optionValue.get(subOptionName);
    }
    

    /**
     * Matching ignores case and accepts MIME-type aliases: "Image/PNG" gives "png" and
     * "application/pdfa" gives "pdfa". Unrecognised text such as "jpeg", or null, gives null,
     * since equalsIgnoreCase(null) is false.
     */
    public static String normalizeOutputFormat(String outputFormat)
    {
        String result = null;
        if ("zip".equalsIgnoreCase(outputFormat))
        {
            result = "zip";
        }
        else if ("png".equalsIgnoreCase(outputFormat) || "image/png".equalsIgnoreCase(outputFormat))
        {
            result = "png";
        }
        else if ("gif".equalsIgnoreCase(outputFormat) || "image/gif".equalsIgnoreCase(outputFormat))
        {
            result = "gif";
        }
        else if ("pdf".equalsIgnoreCase(outputFormat) || "application/pdf".equalsIgnoreCase(outputFormat))
        {
            result = "pdf";
        }
        else if ("pdfa".equalsIgnoreCase(outputFormat) || "application/pdfa".equalsIgnoreCase(outputFormat))
        {
            result = "pdfa";
        }
        else if ("plugin/gif".equalsIgnoreCase(outputFormat))
        {
            result = "plugin/gif";
        }
        else if ("plugin/png".equalsIgnoreCase(outputFormat))
        {
            result = "plugin/png";
        }
        else if ("html".equalsIgnoreCase(outputFormat))
        {
            result = "html";
        }

        return result;
    }
    
    /**
     * A null map gives a null option, which the getters treat as inherited and pass to the value
     * provider.
     */
    public static PrintSettingsOption create(Map rawValue)
    {
        return (rawValue != null) ? new PrintSettingsOption(rawValue) : null;
    }
    
    
    /**
     * A non-string value in the map, other than outputformat, which is normalised to a string,
     * raises IllegalStateException instead of being converted.
     */
    public static String getStringOptionValue(PrintSettingsOption option, String subOptionName, PrintSettingsValueProvider defaultValueProvider) throws UWIException
    {
        Object value = getOptionValue(option, subOptionName, defaultValueProvider);
        
        if (value == null)
        {
            return null;
        }
        else if (value instanceof String)
        {
            return (String) value;
        }
        else
        {
            throw new IllegalStateException();
        }
    }

    
    public static Object getOptionValue(PrintSettingsOption option, String subOptionName, PrintSettingsValueProvider defaultValueProvider) throws UWIException 
    {
        Object value;
        
        // With no option, the provider's answer is returned without the outputformat normalisation
        // below, and a null provider gives null.
        if (option == null)
        {
            value = (defaultValueProvider != null) ? defaultValueProvider.getPrintSettingsOptionValue(subOptionName) : null;
        }
        else
        {
            value = option.getOptionValue( subOptionName );
            
            // Normalisation applies only to a present, non-null outputformat value:
            // "application/pdf" gives "pdf", while "bmp" or an Integer gives "gif". A missing key
            // stays null rather than taking the default.
            if (value != null && (PrintSettingsOption.OUTPUTFORMAT_SUBOPTION_NAME.equals(subOptionName)))
            {
                String textValue =  null;
                if (value instanceof String)
                {
                    textValue = normalizeOutputFormat((String) value);
                }
                value = (textValue != null) ? textValue : getDefaultValue(PrintSettingsOption.OUTPUTFORMAT_SUBOPTION_NAME);
            }
        }
        
        return value;
    }
    
 
    /**
     * Only outputformat has a default; any other name throws IllegalArgumentException carrying
     * that name.
     */
    private static Object getDefaultValue(String subOptionName)
    {
        if (PrintSettingsOption.OUTPUTFORMAT_SUBOPTION_NAME.equals(subOptionName))
        {
            return DEFAULT_OUTPUTFORMAT_SUBOPTION_VALUE;
        }
        
        throw new IllegalArgumentException(subOptionName);
    }
    
    
    /**
     * The result depends only on whether the option is null, matching the point where
     * getOptionValue switches to the provider.
     */
    public static boolean isValueInherited(PrintSettingsOption option, String subOptionName) throws UWIException
    {
        return (option == null);
    }
    
    
    public static boolean areEqual(PrintSettingsOption option1, PrintSettingsOption option2)
    {
        if (option1 == null && option2 == null)
        {
            return true;
        }
        else if (option1 == null || option2 == null)
        {
            return false;
        }
        else
        {
            // Map.equals compares entries regardless of order, so two options built from maps with
            // the same entries are equal.
            return option1.optionValue.equals(option2.optionValue);
        }
    }
    
    
    public static boolean areNotEqual(PrintSettingsOption option1, PrintSettingsOption option2)
    {
        return !areEqual(option1, option2);
    }
    
    
    public static String getOutputFormatValue(PrintSettingsOption option) throws UWIException
    {
        // Passing no provider means a null option yields null here rather than an inherited value.
        return getStringOptionValue(option, PrintSettingsOption.OUTPUTFORMAT_SUBOPTION_NAME, null);
    }
}
