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

/**
 * An item keyed by sid. Its options live in a map keyed by URI-qualified name, so each name holds
 * at most one option and iteration keeps insertion order.
 */
public class Item extends FormNode
{
  private Map<String, Option> options = new LinkedHashMap<String, Option>(0);

  /**
   * Returns the sid of the item element, or NULL if the element is not a valid item
   * 
   * @param uri The element namespace URI
   * @param attributes Attributes on the element
   * @return String The item sid or NULL
   */
  public static String isItem(String uri, Attributes attributes)
  {
    // A null sid here means an error code has already been set, and that null is passed straight
    // through.
    String sid = getSidAndValidateNamespace(uri, attributes);
    // The sid "global" is refused as an item name; the error names both the expected and the found
    // value.
    if ("global".equals(sid))
    {
      if (null != sid)
      {
        errorCode = LocalizedStringFormat.bind(Messages.XmlElementValueError.toStringAsRequest(), "global", sid);
      }
      return null;
    }
    return sid;
  }

  /**
   * Returns the value of the sid attribute if it is in the XFDL namespace, otherwise sets the error code and returns NULL
   * 
   * @param uri The element namespace URI, used when the attribute has no namespace
   * @param attributes Attributes on the element
   * @return String The sid or NULL
   */
  static String getSidAndValidateNamespace(String uri, Attributes attributes)
  {
    String attributeURI = null;
    int length = attributes.getLength();
    // Only the first attribute whose local name is "sid" decides the result; later ones are never
    // looked at.
    for (int i = 0; i < length; i++)
    {
      if ("sid".equals(attributes.getLocalName(i)))
      {
        attributeURI = attributes.getURI(i);
        // An unprefixed attribute has an empty namespace URI, so it is taken to be in the
        // element's own namespace.
        if (attributeURI.equals(""))
        {
          attributeURI = uri;
        }
        if (FormNamespaceSupport.isXFDLNamespace(attributeURI))
        {
          return attributes.getValue(i);
        }
        errorCode = LocalizedStringFormat.bind(Messages.XfldNamespaceError.toStringAsRequest(), attributeURI);
        return null;
      }
    }
    // Reached only when no attribute is named "sid".
    errorCode = LocalizedStringFormat.bind(Messages.InvalidXmlAttribute.toStringAsRequest(), "sid", null);
    return null;
  }

  /**
   * the constructor
   * 
   * @param parent Page that contains this item
   * @param uriNamespace The item namespace URI
   * @param uriLocalname The item qname
   * @param qualifiedName The item sid
   * @param attributes Attributes on the item
   * @param namespace The item xmlns mappings
   */
  public Item(Page parent, String uriNamespace, String uriLocalname, String qualifiedName, Attributes attributes, FormNamespaceSupport namespace)
  {
    // The sid serves as both the qualified and the reference name, and selects this item's parse
    // maps from the page.
    super(3, parent, uriNamespace, uriLocalname, attributes, namespace);
    _qualifiedName = qualifiedName;
    _referenceName = qualifiedName;
    _parseMaps = parent.getParseMaps(qualifiedName);
  }

  /**
   * Adds a child Option
   * 
   * @param child Option to add
   * @param callParent notify parent of change
   */
  public void addChild(FormNode child, boolean callParent)
  {
    String key = child.getURIQualifiedName();
    // put replaces any option already stored under the key, so the checks below decide whether the
    // replacement stands.
    Option oldOption = options.put(key, (Option)child);
    if (null != oldOption)
    {
      Logger logger = FormLogger.getLogger();
      // A replacement must carry status 4; any other status throws.
      if (4 != child.status)
      {
        if (logger.isLoggable(Level.FINE))
        {
          logger.fine( "Incorrect new option state " + child.getReference(null) );
        }
        options.put(key, oldOption);
        throw new IllegalStateException();
      }

      // Unless the old option has status 16, it is put back, so the first live definition wins and
      // the new one is dropped.
      if (16 != oldOption.status)
      {
        if (logger.isLoggable(Level.FINE))
        {
          logger.fine( "Option already defined " + oldOption.getReference(null) );
        }
        options.put(key, oldOption);
      }
    }
    if (callParent)
    {
      setStatus(2);
      setParentStatus(2);
    }
  }

  /**
   * Removes all memory associated with this Form
   */
  public void dispose()
  {
    super.dispose();
    if (null != options)
    {
      // Iterates a snapshot array, so removing from the map inside the loop cannot disturb the
      // iteration. Once options is null, a repeat dispose skips this block and removeChild throws.
      FormNode[] children = getAllChildren();
      for (int i = 0; i < children.length; i++)
      {
        children[i].dispose();
        options.remove(children[i].getURIQualifiedName());
      }
      options = null;
    }
  }

  /**
   * List of child nodes
   * 
   * @return Returns the children
   */
  public FormNode[] getAllChildren()
  {
    // The copy keeps the order in which children were first inserted.
    Object[] children = options.values().toArray();
    Option[] newArray = new Option[children.length];
    System.arraycopy(children, 0, newArray, 0, newArray.length);
    return newArray;
  }

  /**
   * The XFDL reference to the FormNode
   *  
   * @param contextNode The model instance PContext
   * @return String The XFDL reference
   */
  public String getReference(FormNode contextNode)
  {
    // With contextNode as parent the bare name is returned; otherwise the parent's reference is
    // prefixed, e.g. parent "PAGE1" and name "FIELD1" give "PAGE1.FIELD1".
    if (_parent.equals(contextNode))
    {
      return _referenceName;
    }
    return _parent.getReference(contextNode) + '.' + _referenceName;
  }

  /**
   * Get the start node for the reference that is executing the action.
   * 
   * @param action Relative reference that is maped to a reference
   */
  public FormNode getStartNode(Action action)
  {
    // Each walk-up distance is one level less than Option uses for the same reference type.
    switch (action.getReferenceType())
    {
    case 65536:
    case 589824:
      return walkUp(action.getNumberOfRelativeReferenceElements() - 1);
    case 131072:
      return walkUp(action.getNumberOfRelativeReferenceElements());
    case 393216:
      return walkUp(action.getNumberOfRelativeReferenceElements() + 1);
    default:
      throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(), new Integer(action.getReferenceType()).toString()));
    }
  }

  /**
   * Give a child QNAME return whether that qname should be parsed and if it should a new option or if an existing option should be modified
   * 
   * @param qualifiedName QNAME of the child element to test
   * @param uriLocalName namespace URI of the child element
   * @param namespace The current namespace mappings in scope
   * @return boolean whether that child node should be parsed. It also has the side effect of setting up this.option.
   */
  public boolean shouldParseChild(String qualifiedName, String uriLocalName, FormNamespaceSupport namespace)
  {
    // Derive Alternate QNAME forms.....
    String alternateUriName = qualifiedName;
    // Builds the other spelling of the child name: "p:x" becomes "x" when the default namespace
    // equals the child's URI, and "x" becomes that URI's prefix plus ":x". A name with two or more
    // colons takes the second path.
    String split[] = qualifiedName.split(":");
    if (2 == split.length)
    {
      String defaultURI = getNamespaceURIFromPrefix("");
      if (defaultURI.equals(uriLocalName))
      {
        alternateUriName = split[1];
      }
    }
    else
    {
      alternateUriName = getPrefixFromNamespaceURI(uriLocalName) + ':' + qualifiedName;
    }

    return shouldParseChild(getChild(qualifiedName), qualifiedName, alternateUriName, alternateUriName);
  }

  /**
   * This function validates the form node reference name for a specific form node. Different form nodes have different form name rules.
   * 
   * @param action Action that knows the reference to validate as well as the reference type
   */
  public void validateReference(Action action)
  {
    int nameLength = action.getNumberOfRelativeReferenceElements();

    switch (action.getReferenceType())
    {
    case 65536:
    case 589824:
      // Both types accept 1 to 3 elements, but 65536 forbids array indices and 589824 requires
      // them.
      if (65536 == action.getReferenceType())
      {
        if (action.hasArrayIndices())
        {
          throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), action.getRelativeReference()));
        }
      }
      else
      {
        if (!action.hasArrayIndices())
        {
          throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), action.getRelativeReference()));
        }
      }
      if ((1 > nameLength) || (3 < nameLength))
      {
        throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ItemReferenceExpected.toStringAsRequest(), action.getRelativeReference()));
      }
      return;
    case 131072:
      if (action.hasArrayIndices())
      {
        throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), action.getRelativeReference()));
      }
      if ((1 > nameLength) || (2 < nameLength))
      {
        throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.ItemReferenceExpected.toStringAsRequest(), action.getRelativeReference()));
      }
      return;
    case 393216:
      if (action.hasArrayIndices())
      {
        throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), action.getRelativeReference()));
      }
      if (1 != nameLength)
      {
        throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.PageReferenceExpected.toStringAsRequest(), action.getRelativeReference()));
      }
      return;
    default:
      throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(), new Integer(action.getReferenceType()).toString()));
    }
  }

  /**
   * Given the node name return the Child SAXNode, if no child node exists or an error occurs return NULL
   * 
   * @param qualifiedName qualifiedName of child to get
   * @param createChild if a nonexistent child then create that child
   */
  FormNode getChild(String qualifiedName, boolean createChild, String xfdlQualifiedName, FormNode parent)
  {
    Option option = options.get(qualifiedName);
    if (null != option)
    {
      // An existing option with status 16 is discarded and rebuilt when creation is asked for;
      // without createChild it is returned as is.
      if (option.status == 16 && createChild)
      {
        option = null;
        options.remove(qualifiedName);
      }
    }
    if ((null == option) && createChild)
    {
      String split[];
      String uriName;
      String xfdlName;
      FormNamespaceSupport nsSupport = null;

      if (null == parent)
      {
        parent = this;
      } 
      
      // An unprefixed name goes in the XFDL namespace. Otherwise the URI is the part of
      // qualifiedName before '#', e.g. "urn:a#opt" gives "urn:a".
      split = xfdlQualifiedName.split(":");
      if (1 == split.length)
      {
        uriName = getXFDLNamespaceURI();
        xfdlName = split[0];
      }
      else
      {
        uriName = qualifiedName.split("#")[0];
        // The prefix "null" marks a name with no namespace: the new option gets an empty default
        // namespace and the bare local name.
        if ("null".equals(split[0]))
        {
          nsSupport = new FormNamespaceSupport();
          nsSupport.declarePrefix("", "");
          xfdlName = split[1];
        }
        else
        {
          xfdlName = xfdlQualifiedName;
        }
      }
      option = new Option(this, uriName, xfdlName, null, nsSupport);
      addChild(option, true);
    }
    return option;
  }

  void removeChild(String qualifiedName, boolean createChild)
  {
    // Throws once dispose has run.
    if (null == options)
    {
      throw new IllegalStateException();
    }

    removeChild(options.get(qualifiedName), createChild);
  }
}
