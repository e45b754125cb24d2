package com.ibm.form.api.internal.model;

import com.ibm.form.api.internal.action.Action;
import com.ibm.form.api.internal.parser.sax.XFDLParser;
import com.ibm.form.api.internal.utilities.FormLogger;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * The root node of the form tree. Its pages are kept in insertion order and keyed by their
 * URI-qualified name.
 */
public class XFDL extends FormNode
{

    /**
     * Test if the uri-localName define a XFDL node
     *
     */
    public static String isXFDLElement(final String uri, final String localName)
    {
        // if the localname does not match
        if (!XFDL_ID.equals(localName))
        {
            errorCode = LocalizedStringFormat.bind(Messages.XmlElementError.toStringAsRequest(), XFDL_ID, localName);

            return null;
        }

        // if the namespace is not defined
        if (!FormNamespaceSupport.isXFDLNamespace(uri))
        {
            errorCode = LocalizedStringFormat.bind(Messages.XfldNamespaceError.toStringAsRequest(), uri);
            
            return null;
        }
        
        return XFDL_ID;
    }

    public Map<String, Page> pages = new LinkedHashMap<>();

    public static final String XFDL_ID = "XFDL";

    public XFDL(final String uri, final String qName, final Attributes attributes, final FormNamespaceSupport namespace,
            final XFDLParser parser)
    {
        super(1, uri, qName, attributes, namespace, parser);
        // Without a parser, an empty map is used, so parse-map lookups by pages find nothing.
        _parseMaps = null == parser ? new HashMap<>(0) : parser.getParserData()
                .getCacheMap();
    }

    @Override
    public void add(final boolean fullyQuit)
    {
        // should not happen
        throw new UnsupportedOperationException();
    }

    @Override
    public void addChild(final FormNode node, final boolean fullyQuit)
    {
        // The put runs before the duplicate checks. A duplicate page is only accepted from a new
        // node with status 4; any other status throws.
        String key = node.getURIQualifiedName();
        Page old_page = pages.put(key, (Page) node);
        if (null != old_page)
        {
            // status check
            Logger logger = FormLogger.getLogger();
            if (4 != node.status)
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.fine("Incorrect new page state " + node.getReference(null));
                }
                pages.put(key, old_page); // restore old entry
                throw new IllegalStateException();
            }

            // reference check
            if (16 != old_page.status)
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.fine("Page already defined " + old_page.getReference(null));
                }

                pages.put(key, old_page); // restore old entry
            }
        }

        // With fullyQuit, both this node and its parent are set to status 2.
        if (fullyQuit)
        {
            setStatus(2);

            setParentStatus(2);
        }
    }

    @Override
    public void dispose()
    {
        super.dispose();

        // pages is set to null at the end of the first dispose, so a second call skips the loop.
        // Iterating over a copied array avoids ConcurrentModificationException while removing.
        if (null != pages)
        {
            // recursion in child
            FormNode[] nodes = getAllChildren();
            for (int i = 0; i < nodes.length; ++i)
            {
                nodes[i].dispose();
                pages.remove(nodes[i].getURIQualifiedName());
            }

            pages = null;
        }
    }

    @Override
    public FormNode[] getAllChildren()
    {
        // return the form nodes in a copy from the internal collection
        Object[] objects = pages.values().toArray();
        Page[] nodes = new Page[objects.length];
        System.arraycopy(objects, 0, nodes, 0, nodes.length);
        return nodes;
    }

    @Override
    public String getLocalName()
    {
        return XFDL_ID;
    }

    @Override
    public FormNode getStartNode(final Action action)
    {
        // Every reference resolved from the root starts at the root itself, whatever the action.
        return this;
    }
    
    public boolean shouldParseChild(final String qname)
    {
        String uri = getXFDLNamespaceURI();
        String prefix = getPrefixFromNamespaceURI(uri);
        String realQName = ("".equals(prefix)) ? qname : prefix + ":" + qname;
        
        return shouldParseChild(getChild(qname), qname, realQName, realQName);
    }

    @Override
    public void validateReference(final Action action)
    {
        int length = action.getNumberOfRelativeReferenceElements();

        switch (action.getReferenceType())
        {
        case 65536:
        case 589824:
            // Type 65536 must have no array indices, and 589824 must have them.
            if ((action.getReferenceType() == 65536) ? 
                    action.hasArrayIndices() : !action.hasArrayIndices())
            {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(),
                        action.getRelativeReference()));
            }

            // From the root, types 65536 and 589824 need exactly three elements, 131072 needs two,
            // and 393216 needs one.
            if ( 3 != length )
            {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.OptionReferenceExpected.toStringAsRequest(),
                        action.getRelativeReference()));
            }
            break;

        case 131072:
            if (action.hasArrayIndices())
            {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(),
                        action.getRelativeReference()));
            }
            if ( 2 != length )
            {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ItemReferenceExpected.toStringAsRequest(),
                        action.getRelativeReference()));
            }
            break;

        case 393216:
            if (action.hasArrayIndices())
            {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(),
                        action.getRelativeReference()));
            }
            if ( 1 != length )
            {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.PageReferenceExpected.toStringAsRequest(),
                        action.getRelativeReference()));
            }
            break;

        default :
            throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(), new Integer(action.getReferenceType()).toString()));
        }
    }

    @Override
    FormNode getChild(final String qname, final boolean readonly, final String errorQName, final FormNode tree)
    {
        return pages.get(qname);
    }

    @Override
    void removeChild(final String qname, final boolean fullyQuit)
    {
        if (null == pages)
        {
            throw new IllegalStateException();
        }

        removeChild(pages.get(qname), fullyQuit);
    }
}
