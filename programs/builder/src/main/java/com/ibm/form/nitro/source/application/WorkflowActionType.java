package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for workflowActionType.
 * 
 */
@XmlType(name = "workflowActionType")
@XmlEnum
public enum WorkflowActionType {

    /**
     * An action to submit a form.
     * 
     */
    @XmlEnumValue("submit")
    SUBMIT("submit"),

    /**
     * An action to cancel a form.
     * 
     */
    @XmlEnumValue("cancel")
    CANCEL("cancel"),

    /**
     * An action to save a form.
     * 
     */
    @XmlEnumValue("save")
    SAVE("save");
    private final String value;

    WorkflowActionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text, so "save" matches but "SAVE" does not. Null or
     * unknown text throws IllegalArgumentException carrying that text.
     */
    public static WorkflowActionType fromValue(String v) {
        for (WorkflowActionType c: WorkflowActionType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
