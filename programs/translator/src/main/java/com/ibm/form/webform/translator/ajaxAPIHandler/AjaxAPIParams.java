package com.ibm.form.webform.translator.ajaxAPIHandler;

/**
 * Mutable holder for one reference: a schema, a reference string with its code and type, and a
 * namespace node with its type. The constructor and setters store values as given, including null,
 * with no checks.
 */
class AjaxAPIParams {
    private String theSchema = null;
    private String reference = null;
    /**
     * Stays 0 only if the caller passes 0. The constructor sets every field, so the initializers
     * here never survive construction.
     */
    private int referenceCode = 0;
    private int referenceType = 0;
    private java.lang.String nsNode = null;
    private java.lang.String nsNodeType = null;


    AjaxAPIParams( String theSchema, String reference, int referenceCode, int referenceType, java.lang.String nsNode, java.lang.String nsNodeType) {
        super();
        this.theSchema = theSchema;
        this.reference = reference;
        this.referenceCode = referenceCode;
        this.referenceType = referenceType;
        this.nsNode=nsNode;
        this.nsNodeType=nsNodeType;
    }

    /**
     * @return the nsNode
     */
    java.lang.String getNsNode() {
        return nsNode;
    }

    /**
     * @param nsNode the nsNode to set
     */
    void setNsNode(java.lang.String nsNode) {
        this.nsNode = nsNode;
    }

    /**
     * @return the nsNodeType
     */
    java.lang.String getNsNodeType() {
        return nsNodeType;
    }

    /**
     * @param nsNodeType the nsNodeType to set
     */
    void setNsNodeType(java.lang.String nsNodeType) {
        this.nsNodeType = nsNodeType;
    }

    /**
     * @return the reference
     */
    String getReference() {
        return reference;
    }
    /**
     * @param reference the reference to set
     */
    void setReference(String reference) {
        this.reference = reference;
    }
    /**
     * @return the referenceCode
     */
    int getReferenceCode() {
        return referenceCode;
    }
    /**
     * @param referenceCode the referenceCode to set
     */
    void setReferenceCode(int referenceCode) {
        this.referenceCode = referenceCode;
    }
    /**
     * @return the referenceType
     */
    int getReferenceType() {
        return referenceType;
    }
    /**
     * @param referenceType the referenceType to set
     */
    void setReferenceType(int referenceType) {
        this.referenceType = referenceType;
    }
    /**
     * @return the theSchema
     */
    String getTheSchema() {
        return theSchema;
    }
    /**
     * @param theSchema the theSchema to set
     */
    void setTheSchema(String theSchema) {
        this.theSchema = theSchema;
    }


}
