package com.ibm.form.api.dsig.internal.model;

import com.ibm.form.api.dsig.ColorInfoValue;
import com.ibm.form.api.dsig.PageHashValue;

import java.util.Map;

/**
 * Represents the metadata element of a signature (inside an Object element): timestamp, API
 * version, sign format, click-wrap answers, color info and layout info.
 */
public final class SignatureMetadata extends AbstractSignatureObject {

    /**
     * @param elementWrapper the Object element or the metadata element
     */
    public SignatureMetadata(IElementWrapper elementWrapper) {
        super(elementWrapper);
        // Like ServerNotarizations, an Object wrapper is rebound to its metadata child.
        if (isTagEqualsTo(elementWrapper.getTagName(), Signature.OBJECT)) {
            IElementWrapper metadata = elementWrapper.getChild(Signature.SIGNATURE_METADATA);
            if (metadata == null) {
                metadata = elementWrapper.addChild(Signature.SIGNATURE_METADATA);
            }
            element = metadata;
        }
    }

    private static boolean isTagEqualsTo(final String tag, final String name) {
        return tag.equals(name) || tag.endsWith(":" + name);
    }

    /**
     * Removes every value, leaving an empty metadata element.
     */
    public void clearValues() {
        element.removeChildren(Signature.TIMESTAMP);
        element.removeChildren(Signature.API);
        element.removeChildren(Signature.SIGN_FORMAT);
        element.removeChildren(Signature.CLICK_WRAP);
        element.removeChildren(Signature.COLOR_INFO);
        element.removeChildren(Signature.LAYOUT_INFO);
    }

    public void generateTimestamp() {
        addChild(element, Signature.TIMESTAMP);
        getTimestamp().generate();
    }

    public Timestamp getTimestamp() {
        IElementWrapper timestamp = element.getChild(Signature.TIMESTAMP);
        return timestamp == null ? null : new Timestamp(timestamp);
    }

    /**
     * Writes answer1..answer5 and signer from the map; a null map writes nothing.
     */
    public void setClickWrapInfo(Map<String, String> answers) {
        if (answers == null) {
            return;
        }
        addChild(element, Signature.CLICK_WRAP);
        ClickWrapInfo clickWrap = new ClickWrapInfo(element.getChild(Signature.CLICK_WRAP));
        for (int i = 1; i <= ClickWrapInfo.ANSWSER_LENGTH; i++) {
            String answer = answers.get(Signature.ANSWER + i);
            if (answer != null) {
                clickWrap.setAnswer(answer, i);
            }
        }
        if (answers.get(Signature.SIGNER) != null) {
            clickWrap.setSigner(answers.get(Signature.SIGNER));
        }
    }

    public void setSignFormat(String signFormat) {
        setChildText(Signature.SIGN_FORMAT, signFormat);
    }

    public String getSignFormat() {
        return getChildText(Signature.SIGN_FORMAT);
    }

    public void setApiVersion(String version) {
        addChild(element, Signature.API);
        setChildText(element.getChild(Signature.API), Signature.API_VERSION, version);
    }

    /**
     * A null value removes the color info.
     */
    public void setColorInfo(ColorInfoValue colorInfo) {
        if (colorInfo == null) {
            element.removeChildren(Signature.COLOR_INFO);
            return;
        }
        addChild(element, Signature.COLOR_INFO);
        getColorInfo().setColorInfo(colorInfo);
    }

    public ColorInfo getColorInfo() {
        IElementWrapper colorInfo = element.getChild(Signature.COLOR_INFO);
        return colorInfo == null ? null : new ColorInfo(colorInfo);
    }

    /**
     * A null or empty array leaves the page hashes as they are.
     */
    public void setLayoutInfo(PageHashValue[] pageHashes) {
        if (pageHashes == null || pageHashes.length == 0) {
            return;
        }
        addChild(element, Signature.LAYOUT_INFO);
        getLayoutInfo().setPageHashes(pageHashes);
    }

    public LayoutInfo getLayoutInfo() {
        IElementWrapper layoutInfo = element.getChild(Signature.LAYOUT_INFO);
        return layoutInfo == null ? null : new LayoutInfo(layoutInfo);
    }
}
