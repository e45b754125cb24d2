package com.ibm.form.nitro.service.source;

import com.ibm.form.platform.service.framework.exception.ServicesPlatformException;
import com.ibm.form.platform.service.framework.i18n.LocalizedString;
import com.ibm.form.platform.service.logging.Log;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.osgi.framework.Version;
import org.osgi.service.component.ComponentContext;
import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The integration service must be running the most recent version of the Forms
 * source. To support forms that are created with previous version of the
 * Forms source, an upgrade mechanism has been introduced. The input and output
 * type for the upgrade service doesn't really matter since all the upgrades
 * within the same service must share a single instance
 * (i.e. javax.xml.transform.Source, org.w3c.dom.Document or any other causes
 * the new versions of the schemas to be released).
 * 
 * @param <I>
 *            the input type
 * @param <O>
 *            the output type
 */
public abstract class AbstractSourceUpgrade<I, O>
                                                implements ISourceUpgrade<I, O>
{

    
    /**
     * The end version the upgrade mechanism supports
     */
    protected Version mEndVersion;

    /**
     * Initializes the upgrader, particularly the end version.
     * @param pContext the component context
     */
    public void activate(final ComponentContext pContext)
    {
        
        // Set from the component's "endVersion" property; assignEndVersion depends on it.
        final String endVersionStr = (String) pContext.getProperties().get("endVersion");
        mEndVersion = new Version(endVersionStr);
    }
    

    
    /**
     * Helper for warning callbacks that differences were detected that have been
     * resolved
     * 
     * @param pDocument
     *            the document where the change occurred
     * @param pLog
     *            the log to log the message
     * @param pChange
     *            the localized change
     * @param pBindings 
     *            the bindings for the localized change
     */
    protected void reportChange(final Document pDocument, final Log pLog, final LocalizedString pChange, final String[] pBindings)
    {

        final Element docElem = pDocument.getDocumentElement();
        // DOM returns "" when the attribute is absent, so uid is never null here.
        final String uid = docElem.getAttribute("uid");
        String label = "";
        Node child;
        // Stops at the first element child named "label"; child stays null when there is none,
        // leaving label as "".
        for (child = docElem.getFirstChild(); child != null; child = child.getNextSibling())
        {

            if (!(child.getNodeType() == Node.ELEMENT_NODE && "label".equals(child.getLocalName())))
                continue;

            break;
        }

        if (child != null)
        {
            StringBuilder sb = new StringBuilder();
            // Only direct text and CDATA children are joined; text inside nested elements is
            // ignored.
            for (Node textChild = child.getFirstChild(); textChild != null; textChild = textChild.getNextSibling())
            {
                if (textChild.getNodeType() == Node.TEXT_NODE)
                {
                    sb.append(((Text) textChild).getData());
                }
                else if (textChild.getNodeType() == Node.CDATA_SECTION_NODE)
                {
                    sb.append(((CDATASection) textChild).getData());
                }
            }
            label = sb.toString();
        }

        // Binding layout: {0} label, {1} uid, then the caller's bindings shifted by two. For
        // example, {"x"} becomes {label, uid, "x"}.
        final String[] bindings = new String[2 + (pBindings == null ? 0 : pBindings.length)];
        bindings[0] = label;
        bindings[1] = uid;
        if (pBindings != null)
        {
            for (int counter = 0; counter < pBindings.length; counter++)
            {
                bindings[2 + counter] = pBindings[counter];
            }
        }

        if (pLog.isWarnEnabled())
        {
            pLog.warn(pChange, bindings);
        }
    }
    
    /**
     * Evaluates the XPath expression against the context node.
     */
    protected NodeList search(Node pContextNode, String pExpression)
    {

        // A new XPath per call, since XPath objects are not thread-safe.
        XPath xPath = XPathFactory.newInstance().newXPath();

        try
        {
            return (NodeList) xPath.evaluate(pExpression, pContextNode, XPathConstants.NODESET);
        }
        catch (XPathExpressionException ex)
        {
            throw new ServicesPlatformException(ex);
        }
    }

    /**
     * @param pContextNode the context node
     * @param pExpression the expression to match for deletion
     */
    protected void deleteExpression(Node pContextNode, final String pExpression)
    {

        NodeList list = search(pContextNode, pExpression);
        for (int i = 0; i < list.getLength(); i++)
        {
            Node n = list.item(i);

            // DOM attributes have no parent node, so they must be removed through their owner
            // element.
            if (n.getNodeType() == Node.ATTRIBUTE_NODE)
            {
                ((Attr) n).getOwnerElement().removeAttributeNode((Attr) n);
            }
            else
            {
                n.getParentNode().removeChild(n);
            }
        }    
    }
    
    /**
     * Assigns the normalized end version to the document element.
     * 
     * @param pDocument the document containing the model
     */
    protected void assignEndVersion(final Document pDocument)
    {

        // generate normalized end version (omitting zero minor/micro parts
        // and an empty qualifier)
        final StringBuilder sb = new StringBuilder();
        // Examples: 2.0.0 gives "2", 2.1.0 gives "2.1", 2.0.3 gives "2.0.3", 2.0.0.beta gives
        // "2.0.0.beta".
        sb.append(mEndVersion.getMajor());
        final int minor = mEndVersion.getMinor();
        final int micro = mEndVersion.getMicro();
        String qualifier = mEndVersion.getQualifier();
        if (qualifier != null && qualifier.length() == 0)
            qualifier = null;
        if (qualifier != null || micro != 0 || minor != 0)
            sb.append('.').append(minor);
        if (qualifier != null || micro != 0)
            sb.append('.').append(micro);
        if (qualifier != null)
            sb.append('.').append(qualifier);

        // A null namespace makes this the unqualified "version" attribute.
        pDocument.getDocumentElement().setAttributeNS(null,
                                                      "version",
                                                      sb.toString());
    }

    /**
     * @param pInput
     *            the source document containing the input
     * @param pFormShortName
     * @param pFieldShortName
     * @return the matching field node or null if no matching
     */
    protected Element getFieldElement(Document pInput,
                                      String pFormShortName,
                                      String pFieldShortName)
    {
        /* Traverse the model looking for matching nodes */
        NodeList fieldNodeList =
                                         search(pInput,
                                                "/application/types/type[@name="
                                                                + toXPathLiteral(pFormShortName)
                                                                + "]/fields/*[@name=" + toXPathLiteral(pFieldShortName)
                                                                + "]");
        // With several matching fields only the first, in document order, is returned.
        int length = fieldNodeList.getLength();
        if (length > 0)
        {
            Element fieldNode = (Element) fieldNodeList.item(0);
            return fieldNode;
        }
        else
        {
            // this field is no longer present in form. i.e. it may been
            // deleted
            return null;
        }

    }

    /**
     * Quotes a value as an XPath string literal, using concat() when it
     * contains both quote characters.
     */
    private static String toXPathLiteral(String pValue)
    {
        // String.valueOf turns null into the literal "null".
        String value = String.valueOf(pValue);
        if (value.indexOf('"') < 0)
            return "\"" + value + "\"";
        if (value.indexOf('\'') < 0)
            return "'" + value + "'";
        // Each double quote is spliced in as a single-quoted piece. Example: a"b'c becomes
        // concat("a",'"',"b'c").
        return "concat(\"" + value.replace("\"", "\",'\"',\"") + "\")";
    }

}
