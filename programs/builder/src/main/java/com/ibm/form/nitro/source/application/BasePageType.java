package com.ibm.form.nitro.source.application;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for basePageType complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="basePageType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="customCssClasses" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="uid" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="width" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="maxWidth" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="minWidth" type="{http://www.w3.org/2001/XMLSchema}integer" />
 *       &lt;attribute name="smallWidthMode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="smallWidthSize" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "basePageType")
public class BasePageType {

    /**
     * Attributes only: this type has no child elements.
     */
    @XmlAttribute(name = "customCssClasses")
    protected String customCssClasses;
    /**
     * Required only in the schema; both name and uid stay null when absent and not validated.
     */
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "uid", required = true)
    protected String uid;
    /**
     * Kept as text, unlike maxWidth and minWidth. No unit or number parsing happens here.
     */
    @XmlAttribute(name = "width")
    protected String width;
    /**
     * BigInteger follows xs:integer, which is signed and unbounded. Negative values and values
     * beyond long range are accepted, and nothing checks that minWidth is at most maxWidth.
     */
    @XmlAttribute(name = "maxWidth")
    protected BigInteger maxWidth;
    @XmlAttribute(name = "minWidth")
    protected BigInteger minWidth;
    /**
     * smallWidthMode and smallWidthSize are free text. Neither is checked against the other or
     * against width.
     */
    @XmlAttribute(name = "smallWidthMode")
    protected String smallWidthMode;
    @XmlAttribute(name = "smallWidthSize")
    protected String smallWidthSize;

    /**
     * Gets the value of the customCssClasses property.
     */
    public String getCustomCssClasses() {
        return customCssClasses;
    }

    /**
     * Sets the value of the customCssClasses property.
     */
    public void setCustomCssClasses(String value) {
        this.customCssClasses = value;
    }

    /**
     * Gets the value of the name property.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the uid property.
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     */
    public void setUid(String value) {
        this.uid = value;
    }

    /**
     * Gets the value of the width property.
     */
    public String getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     */
    public void setWidth(String value) {
        this.width = value;
    }

    /**
     * Gets the value of the maxWidth property.
     */
    public BigInteger getMaxWidth() {
        // May return null when the attribute was absent. Converting with intValue silently
        // truncates values outside int range.
        return maxWidth;
    }

    /**
     * Sets the value of the maxWidth property.
     */
    public void setMaxWidth(BigInteger value) {
        this.maxWidth = value;
    }

    /**
     * Gets the value of the minWidth property.
     */
    public BigInteger getMinWidth() {
        return minWidth;
    }

    /**
     * Sets the value of the minWidth property.
     */
    public void setMinWidth(BigInteger value) {
        this.minWidth = value;
    }

    /**
     * Gets the value of the smallWidthMode property.
     */
    public String getSmallWidthMode() {
        return smallWidthMode;
    }

    /**
     * Sets the value of the smallWidthMode property.
     */
    public void setSmallWidthMode(String value) {
        this.smallWidthMode = value;
    }

    /**
     * Gets the value of the smallWidthSize property.
     */
    public String getSmallWidthSize() {
        return smallWidthSize;
    }

    /**
     * Sets the value of the smallWidthSize property.
     */
    public void setSmallWidthSize(String value) {
        this.smallWidthSize = value;
    }

}
