/*
 * Validates and builds the page elements of an XFDL form and holds each page's items. The static
 * isPage and getSidAndValidateNamespace checks run on a SAX element's name, namespace and
 * attributes before a Page is built; on failure they return null and leave a message in the shared
 * static errorCode. A constructed Page keeps its items in insertion order, keyed by URI-qualified
 * name, and adds, looks up and removes them through that map. It also checks relative references
 * against their reference type and picks the node where their resolution starts.
 */
package com.ibm.form.api.internal.model;

import com.ibm.form.api.internal.action.Action;
import com.ibm.form.api.internal.utilities.FormLogger;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

public class Page extends FormNode
{
    /**
     * Local name a page element must have; isPage compares it against the SAX localName.
     */
    static final String PAGE_ID = "page";
    
    /**
     * Test if the uri-localName-attributes signature defines a Page node
     *
     */
    public static String isPage(final String uri, final String localName, final Attributes attributes)
    {
        // if the localname does not match
        if (!PAGE_ID.equals(localName))
        {
            // Each failure path sets the inherited static errorCode and returns null, so the
            // caller must read errorCode right after a null result.
            errorCode = LocalizedStringFormat.bind(
                    Messages.XmlElementError.toStringAsRequest(), PAGE_ID, localName);

            return null;
        }

        // if the namespace is not defined
        if (!FormNamespaceSupport.isXFDLNamespace(uri))
        {
            errorCode = LocalizedStringFormat.bind(Messages.XfldNamespaceError.toStringAsRequest(), uri);
            return null;
        }

        // verify the sid namespace and get it
        String sid = getSidAndValidateNamespace(attributes);
        // A sid of "global" is rejected with an InvalidXmlAttribute message; a null sid falls
        // through to the return below, with errorCode already set by the helper.
        if ("global".equals(sid))
        {
            if (null != sid)
            {
                errorCode = LocalizedStringFormat.bind(Messages.InvalidXmlAttribute.toStringAsRequest(), "sid", sid);
            }
            
            return null;
        }
        
        return sid;
    }
    
    /**
     * Return the sid attribute value, or null with the error code set when it is missing
     * or in a foreign namespace.
     */
    static String getSidAndValidateNamespace(final Attributes attributes)
    {
        // Only the first attribute whose local name is "sid" decides the result; later ones are
        // never looked at.
        String attributeURI = null;
        final int length = attributes.getLength();
        for (int i = 0; i != length; ++i)
        {
            if ("sid".equals(attributes.getLocalName(i)))
            {
                attributeURI = attributes.getURI(i);
                // An empty URI means the attribute is unprefixed, which is accepted just like an
                // explicit XFDL namespace.
                if ("".equals(attributeURI))
                {
                    // default namespace
                    return attributes.getValue(i);
                }
                if(FormNamespaceSupport.isXFDLNamespace(attributeURI))
                {
                    // xfdl namespace
                    return attributes.getValue(i);
                }
                
                // namespace error
                errorCode = LocalizedStringFormat.bind(Messages.XfldNamespaceError.toStringAsRequest(), attributeURI);
                // A sid in any other namespace is an error even when its value is usable.
                return null;
            }
        }
        
        // missing mandatory sid attribute
        errorCode = LocalizedStringFormat.bind(Messages.InvalidXmlAttribute.toStringAsRequest(), "sid", null);
        // Reached when no attribute is named "sid", including when the list is empty.
        return null;
    }
    
    /**
     * Keyed by each child's URI-qualified name; the LinkedHashMap keeps children in insertion
     * order, which getAllChildren returns. It is set to null by dispose.
     */
    private Map<String, Item> items = new LinkedHashMap<>(0);

    public Page(final XFDL parent, final String uri, final String qName, final String sid,
            final Attributes attributes, final FormNamespaceSupport namespace)
    {
        // The sid serves as both the qualified name and the reference name, and it selects this
        // page's parse maps from the parent XFDL.
        super(2, parent, uri, qName, attributes, namespace);

        // store unique id as 'name' property
        _qualifiedName = sid;
        
        // store reference name
        _referenceName = sid;

        // compute the node default parse data view
        _parseMaps = parent.getParseMaps(sid);
    }

    @Override
    public void addChild(final FormNode node, final boolean fullyQuit)
    {
        // The new node is put into the map first; on a key clash the previous entry is checked and
        // may be put back.
        String key = node.getURIQualifiedName();
        Item old_Item = items.put(key, (Item) node);
        if (null != old_Item)
        {
            // status check
            Logger logger = FormLogger.getLogger();
            // A duplicate whose new node is not in status 4 is refused: the old item is restored
            // and IllegalStateException is thrown.
            if (4 != node.status)
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.fine("Incorrect new item state " + node.getReference(null));
                }
                items.put(key, old_Item); // restore old entry
                throw new IllegalStateException();
            }

            // reference check
            if (16 != old_Item.status)
            {
                if (logger.isLoggable(Level.FINE))
                {
                    logger.fine("Item already defined " + old_Item.getReference(null));
                }
                items.put(key, old_Item); // restore old entry
            }
        }

        // When fullyQuit is set, this page and its parent are both set to status 2, even after a
        // duplicate was resolved.
        if (fullyQuit)
        {
            setStatus(2);

            setParentStatus(2);
        }
    }

    @Override
    public void dispose()
    {
        // The superclass is disposed before the children.
        super.dispose();

        if (null != items)
        {
            // recursion in child
            FormNode[] nodes = getAllChildren();
            for (int i = 0; i < nodes.length; ++i)
            {
                nodes[i].dispose();
                items.remove(nodes[i].getURIQualifiedName());
            }

            items = null;
        }
    }

    @Override
    public FormNode[] getAllChildren()
    {
        // return the form nodes in a copy from the internal collection
        Object[] objects = items.values().toArray();
        // Copies into a new Item array, so callers may change the map while they walk the result.
        Item[] nodes = new Item[objects.length];
        System.arraycopy(objects, 0, nodes, 0, nodes.length);
        return nodes;
    }

    @Override
    public FormNode getStartNode(final Action action)
    {
        // The number of steps up is the count of relative reference elements minus an offset that
        // depends on the reference type. With the counts validateReference accepts, the argument
        // is 0 or 1: type 65536 with 3 elements walks up 1, and type 393216 with its single
        // element walks up 1.
        switch (action.getReferenceType()) 
        {
        case 65536:
        case 589824:
        	return walkUp(action.getNumberOfRelativeReferenceElements()-2);
        	
        case 131072:
            return walkUp(action.getNumberOfRelativeReferenceElements()-1);
            
        case 393216:
            return walkUp(action.getNumberOfRelativeReferenceElements());
            
        default:
            throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(), new Integer(action.getReferenceType()).toString()));
        }
    }

    /**
     * Every caller gets the page's sid, whatever node is passed.
     */
    @Override
    public String getReference(final FormNode node)
    {
        return _referenceName;
    }
    
    public boolean shouldParseChild(final String qname)
    {
        String uri = getXFDLNamespaceURI();
        String prefix = getPrefixFromNamespaceURI(uri);
        // The real qualified name carries the XFDL prefix unless that prefix is empty; the child
        // is still looked up by the unprefixed qname.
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
            // Type 65536 must not carry array indices and type 589824 must carry them; the other
            // combination is rejected.
            if ((action.getReferenceType() == 65536) ? 
                    action.hasArrayIndices() : !action.hasArrayIndices())
            {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(),
                        action.getRelativeReference()));
            }

            // at least an item or an option
            if ( 2 > length || 3 < length )
            {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ItemReferenceExpected.toStringAsRequest(),
                        action.getRelativeReference()));
            }
            break;

        case 131072:
            if (action.hasArrayIndices())
            {
                throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(),
                        action.getRelativeReference()));
            }
            // at least a page
            if ( 1 > length || 2 < length )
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
            // only page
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
    FormNode getChild(final String qname, final boolean readOnly, final String errorQName, final FormNode tree)
    {
        // The readOnly, errorQName and tree arguments are ignored; a missing key returns null.
        return items.get(qname);
    }

    @Override
    void removeChild(final String qname, final boolean fullyQuit)
    {
        if (null == items)
        {
            throw new IllegalStateException();
        }

        // A qname that is not present passes null on to the node-based removeChild.
        removeChild(items.get(qname), fullyQuit);
    }
}
