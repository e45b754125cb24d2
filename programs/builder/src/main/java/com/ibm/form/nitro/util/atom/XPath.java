/*
 * Implements the Abdera XPath interface without supporting any operation: each of its thirteen
 * methods throws NotImplementedException. That exception is unchecked, so callers get it at run
 * time instead of a declared XPathException, and any code that runs an XPath query through this
 * class fails on first use.
 */
package com.ibm.form.nitro.util.atom;

import java.util.List;
import java.util.Map;

import org.apache.abdera.model.Base;
import org.apache.abdera.xpath.XPathException;
import org.apache.commons.lang.NotImplementedException;

/**
 * XPath stub; every method throws NotImplementedException.
 */
public class XPath implements org.apache.abdera.xpath.XPath  {

    /**
     * Both booleanValueOf overloads throw the same way, with or without a namespace map, and the
     * map is never read.
     */
    public boolean booleanValueOf(String expression, Base contextNode)
            throws XPathException {
        throw new NotImplementedException();
    }

    public boolean booleanValueOf(String expression, Base contextNode,
            Map<String, String> namespaces) throws XPathException {
        throw new NotImplementedException();
    }

    public Object evaluate(String expression, Base contextNode)
            throws XPathException {
        throw new NotImplementedException();
    }

    public Object evaluate(String expression, Base contextNode,
            Map<String, String> namespaces) throws XPathException {
        throw new NotImplementedException();
    }

    /**
     * Even this getter, which takes no expression, throws instead of returning an empty map.
     */
    public Map<String, String> getDefaultNamespaces() {
        throw new NotImplementedException();
    }

    public Number numericValueOf(String expression, Base contextNode)
            throws XPathException {
        throw new NotImplementedException();
    }

    public Number numericValueOf(String expression, Base contextNode,
            Map<String, String> namespaces) throws XPathException {
        throw new NotImplementedException();
    }

    /**
     * Node selection throws instead of returning an empty list, so callers cannot mistake the lack
     * of support for a query that found no matches.
     */
    public List<?> selectNodes(String expression, Base contextNode)
            throws XPathException {
        throw new NotImplementedException();
    }

    public List<?> selectNodes(String expression, Base contextNode,
            Map<String, String> namespaces) throws XPathException {
        throw new NotImplementedException();
    }

    public Object selectSingleNode(String expression, Base contextNode)
            throws XPathException {
        throw new NotImplementedException();
    }

    public Object selectSingleNode(String expression, Base contextNode,
            Map<String, String> namespaces) throws XPathException {
        throw new NotImplementedException();
    }

    public String valueOf(String expression, Base contextNode)
            throws XPathException {
        throw new NotImplementedException();
    }

    public String valueOf(String expression, Base contextNode,
            Map<String, String> namespaces) throws XPathException {
        throw new NotImplementedException();
    }

}
