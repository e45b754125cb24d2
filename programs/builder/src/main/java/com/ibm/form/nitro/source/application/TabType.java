package com.ibm.form.nitro.source.application;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for tabType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tabType", propOrder = {

})
public class TabType {

    // The empty propOrder leaves element order unspecified. gridLayout is optional and null when
    // absent. This class has no superclass, unlike the UI types around it.
    protected GridLayoutType gridLayout;
    // name, uid and title are required attributes, but nothing here checks them. A missing
    // attribute simply leaves its field null after unmarshalling.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    @XmlAttribute(name = "uid", required = true)
    protected String uid;
    @XmlAttribute(name = "title", required = true)
    protected String title;

    /**
     * Gets the value of the gridLayout property.
     * 
     * @return
     *     possible object is
     *     {@link GridLayoutType }
     *     
     */
    public GridLayoutType getGridLayout() {
        return gridLayout;
    }

    /**
     * Sets the value of the gridLayout property.
     * 
     * @param value
     *     allowed object is
     *     {@link GridLayoutType }
     *     
     */
    public void setGridLayout(GridLayoutType value) {
        this.gridLayout = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the uid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUid() {
        return uid;
    }

    /**
     * Sets the value of the uid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUid(String value) {
        this.uid = value;
    }

    /**
     * Gets the value of the title property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getTitle() {
        return title;
    }

    /**
     * Sets the value of the title property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setTitle(String value) {
        this.title = value;
    }

}
