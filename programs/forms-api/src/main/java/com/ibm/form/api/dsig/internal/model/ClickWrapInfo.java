package com.ibm.form.api.dsig.internal.model;

/**
 * An object model which corresponds to ClickWrapInfo element.
 * The synchronization in the used element is done in superclass.
 */
public final class ClickWrapInfo extends AbstractSignatureObject {

    public static final int ANSWSER_LENGTH = 5;

    public ClickWrapInfo(final IElementWrapper element) {
        super(element);
    }

    /**
     * Child names are "answer" plus the index, such as answer0 or answer4. The index is not
     * checked against ANSWSER_LENGTH.
     */
    public String getAnswer(final int i) {
        return getChildText("answer" + i);
    }
    public String getSigner() {
        return getChildText("signer");
    }
    public void setAnswer(final String value, final int i) {
        setChildText("answer" + i, value);
    }
    public void setSigner(final String value) {
        setChildText("signer", value);
    }
}
