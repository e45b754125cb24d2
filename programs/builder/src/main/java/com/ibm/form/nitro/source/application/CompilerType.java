package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;

/**
 * A compiler the application is compiled with: its id, name and version, and the parameters
 * passed to it. The compile element (CompileType) lists them; it may be empty.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "compilerType", propOrder = {
    "id",
    "name",
    "version",
    "parameters"
})
public class CompilerType {

    @XmlElement(required = true)
    protected String id;
    protected String name;
    protected String version;
    // Optional; null when the compiler takes no parameters.
    protected CompilerType.Parameters parameters;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public CompilerType.Parameters getParameters() {
        return parameters;
    }

    public void setParameters(CompilerType.Parameters value) {
        this.parameters = value;
    }

    /**
     * The parameters wrapper: parameter elements, each a name attribute and a text value.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "parameter"
    })
    public static class Parameters {

        protected List<CompilerType.Parameters.Parameter> parameter;

        // The live list, created on first access.
        public List<CompilerType.Parameters.Parameter> getParameter() {
            if (parameter == null) {
                parameter = new ArrayList<CompilerType.Parameters.Parameter>();
            }
            return this.parameter;
        }

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "value"
        })
        public static class Parameter {

            @XmlValue
            protected String value;
            @XmlAttribute(name = "name", required = true)
            protected String name;

            public String getValue() {
                return value;
            }

            public void setValue(String value) {
                this.value = value;
            }

            public String getName() {
                return name;
            }

            public void setName(String value) {
                this.name = value;
            }

        }

    }

}
