/*
 * Wraps a repeatable list of compiler entries for XML binding through JAXB.
 */
package com.ibm.form.nitro.source.application;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "compileType", propOrder = {
    "compiler"
})
public class CompileType
{

    protected List<CompilerType> compiler;

    // Creates the list on first call and then returns that same live list. Callers add compilers
    // by mutating the result, since no setter exists.
    public List<CompilerType> getCompiler() {
        if (compiler == null) {
            compiler = new ArrayList<CompilerType>();
        }
        return this.compiler;
    }

}
