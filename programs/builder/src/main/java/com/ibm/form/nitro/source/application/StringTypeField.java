package com.ibm.form.nitro.source.application;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * The declared fields follow the inherited BaseType content, in the listed order. The propOrder
 * entries must equal the field names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "stringTypeField", propOrder = { "label", "description", "defaultValue", "optionsLabel", "options", "index" })
public class StringTypeField
    extends BaseType
{

    // label and defaultValue are required elements in the schema. The setters still accept null,
    // and nothing in this class enforces their presence.
    @XmlElement(required = true)
    protected String label;
    protected String description;
    @XmlElement(required = true)
    protected String defaultValue;
    // optionsLabel and the options wrapper are optional and are null when absent. getOptions
    // applies no default.
    protected String optionsLabel;
    protected StringTypeField.Options options;
    // index is a single optional element and is written last.
    protected IndexType index;
    // length is a Long wrapper, so a missing attribute stays null rather than zero. No range is
    // checked here.
    @XmlAttribute(name = "length")
    protected Long length;
    @XmlAttribute(name = "format")
    protected String format;
    // Because the field is called isUppercase, the generated getter is named isIsUppercase. It
    // returns null when the attribute is absent, with no default.
    @XmlAttribute(name = "isUppercase")
    protected Boolean isUppercase;
    // formatPatterns is one attribute string, stored as given. Nothing here splits or parses it.
    @XmlAttribute(name = "formatPatterns")
    protected String formatPatterns;
    // formatRegEx is a Boolean wrapper that stays null when absent. Callers must handle null
    // before unboxing.
    @XmlAttribute(name = "formatRegEx")
    protected Boolean formatRegEx;
    // formatErrorMessage is stored as given. Nothing in this class relates it to format or
    // formatPatterns.
    @XmlAttribute(name = "formatErrorMessage")
    protected String formatErrorMessage;

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLabel() {
        return label;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLabel(String value) {
        this.label = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDefaultValue() {
        return defaultValue;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOptionsLabel() {
        return optionsLabel;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOptionsLabel(String value) {
        this.optionsLabel = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link StringTypeField.Options }
     *     
     */
    public StringTypeField.Options getOptions() {
        return options;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link StringTypeField.Options }
     *     
     */
    public void setOptions(StringTypeField.Options value) {
        this.options = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link IndexType }
     *     
     */
    public IndexType getIndex() {
        return index;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link IndexType }
     *     
     */
    public void setIndex(IndexType value) {
        this.index = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getLength() {
        return length;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setLength(Long value) {
        this.length = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormat() {
        return format;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormat(String value) {
        this.format = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isIsUppercase() {
        return isUppercase;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setIsUppercase(Boolean value) {
        this.isUppercase = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormatPatterns() {
        return formatPatterns;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormatPatterns(String value) {
        this.formatPatterns = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isFormatRegEx() {
        return formatRegEx;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setFormatRegEx(Boolean value) {
        this.formatRegEx = value;
    }

    /**
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFormatErrorMessage() {
        return formatErrorMessage;
    }

    /**
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFormatErrorMessage(String value) {
        this.formatErrorMessage = value;
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "option" })
    public static class Options {

        // Each entry is written as an option element directly inside the options element, in list
        // order.
        protected List<StringTypeField.Options.Option> option;
        @XmlAttribute(name = "kind")
        protected String kind;
        // useService and serviceId are independent attributes. Nothing in this class requires one
        // when the other is set.
        @XmlAttribute(name = "useService")
        protected Boolean useService;
        @XmlAttribute(name = "serviceId")
        protected String serviceId;
        // validateAgainstList stays null when absent. isValidateAgainstList applies no default.
        @XmlAttribute(name = "validateAgainstList")
        protected Boolean validateAgainstList;
        // positiveInteger limits these values to 1 or more in the schema only. The setters store
        // any BigInteger, including zero, negatives or null.
        @XmlAttribute(name = "selectNumMax")
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger selectNumMax;
        // Nothing here checks that selectNumMin does not exceed selectNumMax.
        @XmlAttribute(name = "selectNumMin")
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger selectNumMin;
        // dataSize is a BigInteger, so values beyond the long range are kept intact.
        @XmlAttribute(name = "dataSize")
        @XmlSchemaType(name = "positiveInteger")
        protected BigInteger dataSize;

        /**
         * Gets the value of the option property.
         * 
         * <p>
         * This accessor method returns a reference to the live list,
         * not a snapshot. Therefore any modification you make to the
         * returned list will be present inside the JAXB object.
         * This is why there is not a <CODE>set</CODE> method for the option property.
         * 
         * <p>
         * For example, to add a new item, do as follows:
         * <pre>
         *    getOption().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list
         * {@link StringTypeField.Options.Option }
         * 
         * 
         */
        public List<StringTypeField.Options.Option> getOption() {
            // The list is created lazily and stored, so getOption never returns null and additions
            // are kept.
            if (option == null) {
                option = new ArrayList<StringTypeField.Options.Option>();
            }
            return this.option;
        }

        /**
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getKind() {
            return kind;
        }

        /**
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setKind(String value) {
            this.kind = value;
        }

        /**
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isUseService() {
            return useService;
        }

        /**
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setUseService(Boolean value) {
            this.useService = value;
        }

        /**
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getServiceId() {
            return serviceId;
        }

        /**
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setServiceId(String value) {
            this.serviceId = value;
        }

        /**
         * 
         * @return
         *     possible object is
         *     {@link Boolean }
         *     
         */
        public Boolean isValidateAgainstList() {
            return validateAgainstList;
        }

        /**
         * 
         * @param value
         *     allowed object is
         *     {@link Boolean }
         *     
         */
        public void setValidateAgainstList(Boolean value) {
            this.validateAgainstList = value;
        }

        /**
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getSelectNumMax() {
            return selectNumMax;
        }

        /**
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setSelectNumMax(BigInteger value) {
            this.selectNumMax = value;
        }

        /**
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getSelectNumMin() {
            return selectNumMin;
        }

        /**
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setSelectNumMin(BigInteger value) {
            this.selectNumMin = value;
        }

        /**
         * 
         * @return
         *     possible object is
         *     {@link BigInteger }
         *     
         */
        public BigInteger getDataSize() {
            return dataSize;
        }

        /**
         * 
         * @param value
         *     allowed object is
         *     {@link BigInteger }
         *     
         */
        public void setDataSize(BigInteger value) {
            this.dataSize = value;
        }


        /**
         * <p>Java class for anonymous complex type.
         * 
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = { "value" })
        public static class Option {

            // The element text lands in value. getValue returns this text, not the attribute of
            // the same name.
            @XmlValue
            protected String value;
            // The attribute named value is bound to optionValue so that it does not clash with the
            // text field. The propOrder entry value refers to the text field.
            @XmlAttribute(name = "value")
            protected String optionValue;

            /**
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getValue() {
                return value;
            }

            /**
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setValue(String value) {
                this.value = value;
            }

            /**
             * 
             * @return
             *     possible object is
             *     {@link String }
             *     
             */
            public String getOptionValue() {
                return optionValue;
            }

            /**
             * 
             * @param value
             *     allowed object is
             *     {@link String }
             *     
             */
            public void setOptionValue(String value) {
                this.optionValue = value;
            }

        }

    }

}
