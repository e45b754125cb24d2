/*
 * Holds one PDF form field: its name, kind, value, description, allowed options and the underlying
 * library object, kept as a plain Object. DocumentUtility looks fields up by name and hands them
 * to its fill methods, and processMultiSelect checks values against getFieldOptions.
 */
package com.ibm.form.nitro.services.docs;

import java.util.Set;

public class DocumentField {

    public enum FieldType
        {
        FormText,FormChoice,
        FormCheckbox, FormRadioButton
        }
    private String name;
    private FieldType type;
    private Object impl; // Must work for both BFO & PDFBox.
    private String desc;
    private String value;
    private Set<String> options;
    
    public DocumentField(String pName, String pType, Object pImpl, String pDesc, String pValue, Set<String> pOptions ) {
        name = pName;
        // valueOf needs the exact constant name, so "FormChoice" works while "formchoice" throws
        // IllegalArgumentException and a null type string throws NullPointerException.
        type = FieldType.valueOf(pType);
        impl = pImpl;
        desc = pDesc;
        value = pValue;
        options = pOptions;        
    }
    
    public String getName() {
        return name;
    }
  
    public FieldType getType() {
        return type;
    }
  
    public Object getObject() {
        return impl;
    }
  
    public String getValue() {
        return value;
    }

    public String getDescription() {
        return desc;
    }

    /**
     * For choice fields this is the set a multi-select value is filtered against;
     * processMultiSelect calls contains on it without a null check.
     */
    public Set<String> getFieldOptions() {
        return options;
    }
    
    public boolean isText() {
        return type.equals(FieldType.FormText);
    }
}
