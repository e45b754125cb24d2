/*
 * Holds one shared, mutable set of product branding values and uses them to build a display name,
 * a JSON object and branded text. Branding keeps its values in a string map seeded with a make and
 * a name; setters chain, getters fall back to an empty string, and getFullProductName joins the
 * parts once and stores the result in the same map. brandString swaps {!key!} placeholders for the
 * full name, the name and the model. The LocalizedString helpers render a localized string, brand
 * it and wrap the result anew, and getBranding returns the single instance created at class load.
 */
package com.ibm.form.nitro.service.config;

import com.ibm.form.platform.service.framework.i18n.LocalizedString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public final class Globals {

    public static class Branding {
        /**
         * Keys into mProps, and the property names that appear in the JSON from getJSONString.
         */
        public static final String MAKE = "make";
        public static final String BRAND = "brand";
        public static final String MODEL = "model";
        public static final String TRIM = "trim";
        public static final String NAME = "productName";
        public static final String MODIFICATION = "modification";
        public static final String DOCS = "docs";
        public static final String WIKI = "wiki";
        public static final String FORUM = "forum";
        public static final String LOGO = "logo";
        public static final String FULL_PRODUCT_NAME = "fullProductName";
        
        // List of properties keyed off constants for easy access
        private HashMap<String,String> mProps = new HashMap<String, String>();

        // helpful constants for replacements
        private static final String SPACE = " ";
        /**
         * Regex-escaped so replaceAll matches the literal braces and bangs; a placeholder reads
         * {!productName!}.
         */
        private static final String PREFIX = "\\{\\!";
        private static final String SUFFIX = "\\!\\}";
        private static final String fullProductName = PREFIX + FULL_PRODUCT_NAME + SUFFIX;
        private static final String productName = PREFIX + NAME + SUFFIX;
        private static final String productModel = PREFIX + "model" + SUFFIX;

        /**
         * Private, so the instance held by Globals is the only one; it starts with a make and a
         * name, while brand, model, trim and modification stay absent.
         */
        private Branding() {
            // Branding defaults
            mProps.put(MAKE, "HCL");
            mProps.put(NAME, "Leap");
        }

        public Branding setBrand(String pBrand) {
            mProps.put(Globals.Branding.BRAND, pBrand);
            return this;
        }

        public Branding setModel(String pModel) {
            mProps.put(Globals.Branding.MODEL, pModel);
            return this;
        }

        public Branding setName(String pName) {
            mProps.put(Globals.Branding.NAME, pName);
            return this;
        }

        /**
         * Joins the non-empty parts in the order make, brand, model, trim, name, modification with
         * single spaces; e.g. make "A", model "M", name "N" gives "A M N". An empty make leaves a
         * leading space. The result is stored under FULL_PRODUCT_NAME, so later calls, including
         * those after setters, return the stored value.
         */
        public String getFullProductName() {
            String result = mProps.getOrDefault(Globals.Branding.FULL_PRODUCT_NAME, "");
            if (StringUtils.isEmpty(result)) {
                String make = mProps.get(Globals.Branding.MAKE);
                String brand = mProps.get(Globals.Branding.BRAND);
                String model = mProps.get(Globals.Branding.MODEL);
                String trim = mProps.get(Globals.Branding.TRIM);
                String name = mProps.get(Globals.Branding.NAME);
                String modification = mProps.get(Globals.Branding.MODIFICATION);
                result = StringUtils.isNotEmpty(make) ? make : "";
                result = result + (StringUtils.isNotEmpty(brand) ? " " + brand : "");
                result = result + (StringUtils.isNotEmpty(model) ? " " + model : "");
                result = result + (StringUtils.isNotEmpty(trim) ? " " + trim : "");
                result = result + (StringUtils.isNotEmpty(name) ? " " + name : "");
                result = result + (StringUtils.isNotEmpty(modification) ? " " + modification : "");
                mProps.put(Globals.Branding.FULL_PRODUCT_NAME, result);
            }
            return result;
        }

        /**
         * Calls getFullProductName first so the JSON always carries the composite name; entries
         * come out in HashMap order, each value written inside quotes as stored.
         */
        public String getJSONString() {
            // Make sure the full product name is set
            getFullProductName();

            StringBuffer result = new StringBuffer();
            result.append("{");
            Iterator<Map.Entry<String, String>> props = mProps.entrySet().iterator();
            while (props.hasNext()) {
                Map.Entry<String, String> prop = props.next();
                // A comma follows every entry but the last, decided by checking hasNext after
                // taking the entry.
                result.append("\"" + prop.getKey() + "\"").append(":").append("\"" + prop.getValue() + "\"").append(props.hasNext() ? "," : "");
            }
            result.append("}");

            return result.toString();
        }

        public String getProperty(String pProp) {
            return mProps.getOrDefault(pProp, "");
        }

        public String getMake() {
            return mProps.getOrDefault(Globals.Branding.MAKE, "");
        }

        public String getName() {
            return mProps.getOrDefault(Globals.Branding.NAME, "");
        }

        public String getBrand() {
            return mProps.getOrDefault(Globals.Branding.BRAND, "");
        }

        public String getModel() {
            return mProps.getOrDefault(Globals.Branding.MODEL, "");
        }

        public String getTrim() {
            return mProps.getOrDefault(Globals.Branding.TRIM, "");
        }

        public String getModification() {
            return mProps.getOrDefault(Globals.Branding.MODIFICATION, "");
        }

        public String getDocs() {
            return mProps.getOrDefault(Globals.Branding.DOCS, "");
        }

        /**
         * Utility method to replace the branding placeholders with the
         * branded values.
         * 
         * @param pString
         *            Original String to reformat.
         * @return Updated String with replaced placeholders
         */
        public String brandString(String pString) {
            // The full-name placeholder is replaced first; each replacement reads the current
            // property values, computing the full name if it is not yet stored. pString must be
            // non-null.
            String brandedString = pString.replaceAll(Branding.fullProductName, getFullProductName()).replaceAll(productName, getName()).replaceAll(productModel, getModel());
            return brandedString;
        }

        /**
         * Each helper renders the localized text its own way (request, app, form or a given
         * locale), brands that single string and wraps it in a new LocalizedString.
         */
        public LocalizedString brandLocalizedStringAsRequest(LocalizedString pString) {
            return new LocalizedString(brandString(pString.toStringAsRequest()));
        }

        public LocalizedString brandLocalizedStringAsApp(LocalizedString pString) {
            return new LocalizedString(brandString(pString.toStringAsApp()));
        }

        public LocalizedString brandLocalizedStringAsForm(LocalizedString pString) {
            return new LocalizedString(brandString(pString.toStringAsForm()));
        }

        public LocalizedString brandLocalizedString(LocalizedString pString, Locale pLocale) {
            return new LocalizedString(brandString(pString.toString(pLocale)));
        }

    }

    // initialize one instance to be used everywhere
    private static final Branding branding = new Branding();

    /**
     * Returns the shared instance, so changes made through its setters are seen by every caller.
     */
    public static Branding getBranding() {
        return branding;
    }

}
