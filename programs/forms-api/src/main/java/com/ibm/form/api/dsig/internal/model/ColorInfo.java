/*
 * Reads and writes six color values, each held as the text of a named child of the wrapped
 * ColorInfo element, and converts them to and from a ColorInfoValue.
 */
package com.ibm.form.api.dsig.internal.model;

import com.ibm.form.api.dsig.ColorInfoValue;

/**
 * Object model corresponding to ColorInfo element.
 * The synchronization in the used element is done in superclass.
 */
public final class ColorInfo extends AbstractSignatureObject {

    public ColorInfo(final IElementWrapper element) {
        super(element);
    }

    public String getWindow() {
        return getChildText("window");
    }
    public String getWindowText() {
        return getChildText("windowtext");
    }
    public String getBorderLight() {
        return getChildText("borderlight");
    }
    public String getBorderShadow() {
        return getChildText("bordershadow");
    }
    public String getButtonFace() {
        return getChildText("buttonface");
    }
    public String getButtonText() {
        return getChildText("buttontext");
    }
    /**
     * A null value throws NullPointerException at the first getter. Children missing from the
     * element are appended in the order written here, so a new window child comes first.
     */
    public void setColorInfo(final ColorInfoValue value) {
        setChildText("window", value.getWindow());
        setChildText("windowtext", value.getWindowText());
        setChildText("borderlight", value.getBorderLight());
        setChildText("bordershadow", value.getBorderShadow());
        setChildText("buttonface", value.getButtonFace());
        setChildText("buttontext", value.getButtonText());
    }
    /**
     * A missing child yields null for that slot, and the null is passed on to the ColorInfoValue
     * constructor.
     */
    public ColorInfoValue getColorInfoValue() {
        return new ColorInfoValue(
                getWindow(), getWindowText(), getBorderLight(),
                getBorderShadow(), getButtonFace(), getButtonText());
    }
}
