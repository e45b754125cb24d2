package com.ibm.form.api.internal.model;

import com.ibm.form.api.internal.action.Action;
import com.ibm.form.api.internal.parser.sax.WriteHandler;
import com.ibm.form.api.internal.utilities.FormLogger;
import com.ibm.form.api.internal.utilities.FormNamespaceSupport;
import com.ibm.form.api.internal.utilities.Messages;
import com.ibm.form.api.internal.utilities.i18n.LocalizedStringFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.Attributes;

/**
 * An option holds either a literal value or an ordered list of child options, with the value
 * dropped when children exist. The list may contain null slots left by padding.
 */
public class Option extends FormNode
{
  public static final int REGULAR_OPTION = 1;

  public static final int XMLMODEL_OPTION    = 2;

  public static final int XFORMSMODELS_OPTION = 4;

  public static final String ARRAY_OPTION_ID = "ae";
  
  public String _value = null;

  public Option _optionRoot;

  String _identifier;

  List<Option> options = new ArrayList<Option>(0);

  private boolean valueChanged = false;

  static final String XMLMODEL_ID = "xmlmodel";

  static final String XFORMSMODELS_ID = "xformsmodels";

  /**
   * Exact, case-sensitive match; any other name is REGULAR_OPTION.
   */
  public static int getOptionType(String option)
  {
    int optionType = REGULAR_OPTION;

    if (option.equals(XMLMODEL_ID))
    {
      optionType = XMLMODEL_OPTION;
    }
    else if (option.equals(XFORMSMODELS_ID))
    {
      optionType = XFORMSMODELS_OPTION;
    }

    return optionType;
  }

  /**
   * Identifies the option local name as either a xform & xmlmodel or regular option
   * 
   * @param itemNode The item that contains the option
   * @param qualifiedName The namespace URI of the option
   * @param uriLocalname The local name of the option
   * @return int Will either be XMLMODEL_OPTION, XFORMSMODELS_OPTION or REGULAR_OPTION
   */
  public static int isOption(Item itemNode, String qualifiedName, String uriLocalname)
  {
    // The xmlmodel check runs first, so it wins if both would match.
    if (XMLModel.isXMLModel(itemNode, qualifiedName, uriLocalname)) {
      return XMLMODEL_OPTION;
    }

    if (XFormsModels.isXFormsModels(itemNode, qualifiedName, uriLocalname)) {
      return XFORMSMODELS_OPTION;
    }
      
    return REGULAR_OPTION;
  }
  
  /**
   * Option constructor The SAX Parser calls this constructor to parse a regular option
   * 
   * @param parent The Node's parent
   * @param uri The option namespace URI
   * @param qualifiedName The option qname. The gives the prefix used in the original XFDL document
   * @param attributes The option attributes
   * @param namespace The current parent namespace mappings in scope
   */
  public Option(FormNode parent, String uri, String qualifiedName, Attributes attributes, FormNamespaceSupport namespace)
  {
    // Node type 4 is fixed for regular options; the package constructor lets subclasses pass their
    // own type.
    super(4, parent, uri, qualifiedName, attributes, namespace);
    initialize(parent, uri );
  }

  /**
   * Option constructor The SAX Parser calls this constructor to parse the xmlmodel
   * 
   * @param parent THE form model item
   * @param uri The option namespace URI
   * @param qualifiedName The option qname
   * @param attributes The option attributes
   * @param namespace The current parent namespace mappings in scope
   * @param nodeType The node type
   */
  Option(FormNode parent, String uri, String qualifiedName, Attributes attributes, FormNamespaceSupport namespace, int nodeType)
  {
    super( nodeType, parent, uri, qualifiedName, attributes, namespace);
    initialize(parent, uri );
  }

  /**
   * Accepts this node into the model tree
   * 
   * @param callParent TRUE if the callParent node event is to be issued.
   */
  public void add(boolean callParent)
  {
    // Drops the value when children exist so the node never serializes both.
    if (0 != options.size())
    {
      _value = null; // ONLY keep things in synch...
    }
    _parent.addChild(this, callParent);
  }

  /**
   * Adds a child node to this node
   * 
   * @param child Options to add
   */
  public void addChild(FormNode child, boolean callParent)
  {
    // The first child clears any literal and its change flag.
    if (0 == options.size())
    {
      _value = null;
      valueChanged = false;
    }

    // An instance already in the list is only logged, not added again. A null child is always
    // appended, even when an earlier null is found, so several null slots can exist.
    int index = options.indexOf(child);
    if (-1 == index)
    {
      options.add((Option)child);
    }
    else
    {
      if (null == child)
      {
        options.add((Option)child);
      }
      else
      {
        Logger logger = FormLogger.getLogger();
        if (logger.isLoggable(Level.FINE))
        {
          logger.fine( "Option already defined " + child.getReference(null) );
        }
      }
    }
    if (callParent)
    {
      setStatus(2);
      setParentStatus(2);
    }
  }

  /**
   * Inserts the option at a given index of this node. The index must be below the current child count.
   * 
   * @param id Position of child option
   * @param child Child option
   * @param callParent TRUE if the callParent node event is to be issued.
   */
  public void addChildAt(int id, FormNode child, boolean callParent)
  {
    // id must name an existing slot; inserting at size() throws, so appending goes through
    // addChild.
    if (id >= options.size())
    {
      throw new IllegalArgumentException();
    }
    options.add(id, (Option)child);
    // Every entry from id onward must be an ArrayOption or null, or the cast throws; each is
    // renamed after the shift.
    for (int i = id; i < options.size(); i++)
    {
      ArrayOption child2;
      child2 = (ArrayOption)options.get(i);
      if (null != child2)
      {
        child2.setReferenceName((Option) child2._parent, child2._referenceName, i, false);
      }
    }
    if (callParent)
    {
      setStatus(2);
      setParentStatus(2);
    }
  }

  /**
   * Validates that the option pattern is VALID XFDL 4.2 array reference AND returns the array reference index
   * 
   * @param string string to parse
   * @return index if a VALID XFDL 4.2 array reference other wise return -1
   */
  public int arrayIndex(String string)
  {
    int index = -1;
    char[] characters;
    boolean isChar;
    // Only all-digit strings parse, e.g. "3" and "03" give 3, while "-1" and "a1" give -1. An
    // empty string or a value past int range fails parsing and also gives -1.
    characters = string.toCharArray();
    isChar = false;
    for (int i = 0; i < characters.length; i++)
    {
      if (!Character.isDigit(characters[i]))
      {
        isChar = true;
        break;
      }
    }
    if (!isChar)
    {
      // parse as an integer.
      try
      {
        index = new Integer(string).intValue();
      }
      catch (NumberFormatException ex)
      {
      }
    }
    return index;
  }

  /**
   * Removes all memory associated with this Form
   */
  public void dispose()
  {
    super.dispose();
    if (null != options)
    {
      // A snapshot array lets the loop remove from the list; null slots are skipped.
      FormNode[] children = getAllChildren();
      for (int i = 0; i < children.length; i++)
      {
        if (null != children[i])
        {
          children[i].dispose();
          options.remove(children[i]);
        }
      }
      options = null;
    }
    _optionRoot = null;
  }

  /**
   * Generate the XML start and end tags and value for this node.
   * 
   * @param format indentation level of this node
   * @param indentString indentation strings per level
   * @param scopePrefixes namespace prefixes already in scope
   * @return String The generated XML
   */
  public String generateXML(int format, String[] indentString, Set<String> scopePrefixes)
  {
    String result;
    String qName = getPrefixQualifiedName();
    indentString = expandIndentString(format, indentString);

    FormNode[] children;
    children = getAllChildren();
    // A leaf writes its canonicalized value inline, with the end tag on the same line. A node with
    // children writes each child on its own line one level deeper, then the end tag indented on a
    // new line.
    if (0 == children.length)
    {
      result = generateXMLStartElement(indentString[format], qName, false, scopePrefixes);
      if (null != _value)
      {
        result += WriteHandler.canonicalizeValue(_value.replace("&", "&#38;"));
      }
      result += generateXMLEndElement("", qName);
    }
    else
    {
      result = generateXMLStartElement(indentString[format], qName, false, scopePrefixes);
      for (int i = 0; i < children.length; i++)
      {
        if (null != children[i])
        {
          // Each child starts with an empty prefix set, so only this element's start tag sees
          // scopePrefixes.
          result += '\n' + children[i].generateXML(format + 1, indentString, new HashSet<String>(0));
        }
      }
      result += '\n' + generateXMLEndElement(indentString[format], qName);
    }
    return result;
  }

  /**
   * List of child nodes
   * 
   * @return Returns the children
   */
  public FormNode[] getAllChildren()
  {
    Object[] children = options.toArray();
    // The array type is ArrayOption, so every child must be an ArrayOption or null, or the copy
    // throws ArrayStoreException.
    ArrayOption[] newArray = new ArrayOption[children.length];
    System.arraycopy(children, 0, newArray, 0, newArray.length);
    return newArray;
  }

  /**
   * Returns the description of this serialized Node
   */
  public String getAttributeDescription()
  {
    String result = "";
    if (null == _attributes)
    {
      return result;
    }
    for (int i = 0; i < _attributes.getLength(); i++)
    {
      String name;
      String value;
      StringBuffer canoniclizedValue;

      name = _attributes.getQName(i);
      value = _attributes.getValue(i);
      canoniclizedValue = WriteHandler.canonicalizeAttribute(value.replace("&", "&#38;"));
      // For status 2 with no children the "compute" attribute is left out; every other case writes
      // all attributes as name="value" with a leading space.
      if (2 == status)
      {
        if (0 == options.size())
        {
          if (!"compute".equals(name))
          {
            result += " " + name + "=\"" + canoniclizedValue + '\"';
          }
        }
        else
        {
          result += " " + name + "=\"" + canoniclizedValue + '\"';
        }
      }
      else
      {
        result += " " + name + "=\"" + canoniclizedValue + '\"';
      }
    }
    return result;
  }

  public FormNode getChild(int index)
  {
    // An index at or past the end gives null, as does a null slot; a negative index throws.
    if (index >= options.size())
    {
      return null;
    }
    return options.get(index);
  }

  /**
   * Return the shallow count of child cells in this array, including NULL and deleted cells.
   * 
   * @return shallow Option count
   */
  public int getChildCount()
  {
    return options.size();
  }

  /**
   * Gets the index of the given option for this array.
   * 
   * @param child Option to find the index of
   * @return index of child
   */
  public int getIndexOf(Option child)
  {
    return options.indexOf(child);
  }

  public String getInstanceIdentifier()
  {
    return _identifier;
  }

  /**
   * Get the start node for the reference that is executing the action.
   * 
   * @param action
   *  Contained relative and absolute references to look for.
   * @return
   *  Node where to start searching for the reference.
   */
  public FormNode getStartNode(Action action)
  {
    switch (action.getReferenceType())
    {
    case 65536:
    case 589824:
      // Each distance is one level more than Item uses for the same reference type.
      return walkUp(action.getNumberOfRelativeReferenceElements());
    case 131072:
      return walkUp(action.getNumberOfRelativeReferenceElements() + 1);
    case 393216:
      return walkUp(action.getNumberOfRelativeReferenceElements() + 2);
    default:
      throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(), new Integer(action.getReferenceType()).toString()));
    }
  }

  /**
   * Node's reference, relative to a parent context.
   * <ul>
   * <li> If <code>contextNode</code> is this node's parent then only the reference name is returned. </li>
   * <li> Otherwise the parent's reference relative to <code>contextNode</code> is prefixed. </li>
   * </ul>
   * 
   * @param contextNode PContext to use for the reference
   * @return String The XFDL reference
   */
  public String getReference(FormNode contextNode)
  {
    if (_parent.equals(contextNode))
    {
      return _referenceName;
    }
    return _parent.getReference(contextNode) + '.' + _referenceName;
  }

  public String getLiteral()
  {
    return _value;
  }

  /**
   * Does this Option have children
   * 
   * @return boolean TRUE This option has a non DELETED children
   */
  public boolean hasChildren()
  {
    ListIterator it = options.listIterator();
    while (it.hasNext())
    {
      Option child;
      child = (Option)it.next();
      // A null slot counts as a child; only an empty list, or one made entirely of status-16
      // options, gives false.
      if (null == child)
      {
        return true;
      }
      if (child.status != 16)
      {
        return true;
      }
    }
    return false;
  }

  public boolean hasValueChanged()
  {
    return valueChanged;
  }

  /**
   * Trims the child list and drops the value when children are present, unless this node is deleted.
   */
  public void minimizeMemoryFootPrint()
  {
    super.minimizeMemoryFootPrint();
    if (16 != status)
    {
      ((ArrayList)options).trimToSize();
      if (0 != options.size())
      {
        _value = null;
      }
    }
  }

  public Option removeLastChild()
  {
    // Throws IndexOutOfBoundsException on an empty list.
    Option oldOption = options.remove(options.size() - 1);
    ((ArrayList)options).trimToSize();
    return oldOption;
  }

  /**
   * Replace the child at index
   * 
   * @param index
   * @param child
   * @param callParent
   * @return Child option replaced NULL if there was none
   */
  public Option replaceChildAt(int index, FormNode child, boolean callParent)
  {
    if (0 == options.size())
    {
      _value = null;
      valueChanged = false;
    }

    int i;
    // Pads with null slots so index may lie past the end, e.g. size 2 and index 4 add nulls at 2,
    // 3 and 4 before the set.
    for (i = options.size(); i <= index; i++)
    {
      options.add(null);
    }
    Option oldChild=options.get(index);
    options.set(index, (Option)child);
    // The new child inherits the replaced one's reference name. Put into a null slot, it must be
    // an ArrayOption and is named from index.
    if (oldChild != null)
    {
      ((Option) child)._referenceName = oldChild._referenceName;
    }
    else
    {
      ((ArrayOption) child).setReferenceName((Option)child._parent, child._referenceName, index, false);
    }

    if (callParent)
    {
      setStatus(2);
      setParentStatus(2);
    }
    return oldChild;
  }

  public void setIdentifier(String identifier)
  {
    _identifier = identifier;
  }

  /**
   * This function sets the literal for a Node.
   * 
   * @param value
   *  Value of the literal
   */
  public void setLiteral(String value)
  {
    boolean hasChildren;
    hasChildren = false;
    // Any existing entry, even null or status 16, counts toward hasChildren and so selects status
    // 8 over 2. Only children not already status 16 are disposed.
    for (int i = 0; i < options.size(); i++)
    {
      Option child;
      child = options.get(i);
      if (null != child)
      {
        if (16 != child.status)
        {
          child.dispose();
        }
      }
      hasChildren = true;
    }
    // Children and literal are exclusive, so the list is replaced with an empty one before the
    // value is stored.
    options = new ArrayList<Option>(0);
    setStatus(hasChildren ? 8 : 2);
    _value = value;
    valueChanged = true;
    setParentStatus(2);
  }

  /**
   * Give a child QNAME return whether that qname should be parsed and if it should a new option or if an existing option should be modified
   * 
   * @param qualifiedName QNAME of the child element to test
   * @param uriLocalName namespace URI of the child element
   * @param namespace The current namespace mappings in scope
   * @param index Position of the child
   * @return boolean whether that child node should be parsed. It also has the side effect of setting up this.option.
   */
  public boolean shouldParseChild(String qualifiedName, String uriLocalName, FormNamespaceSupport namespace, int index)
  {
    
    // Derive Alternate QNAME forms.....
    String alternateUriName = qualifiedName;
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

    // Options match children by position, passing the index as text where Item passes the
    // alternate name.
    return shouldParseChild(getChild(index), qualifiedName, alternateUriName, new Integer(index).toString());
  }

  /**
   * This function validates the form node reference name for a specific form node. Different form nodes have different form name rules.
   * 
   * @param action
   *  Action that knows the reference to validate as well as the reference type
   */
  public void validateReference(Action action)
  {
    int nameLength = action.getNumberOfRelativeReferenceElements();

    switch (action.getReferenceType())
    {
    // Same rules as Item except 589824, which needs array indices and allows at most 3 elements
    // with no lower bound.
    case 65536:
      if (action.hasArrayIndices())
      {
        throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), action.getRelativeReference()));
      }
      if ((1 > nameLength) || (3 < nameLength))
      {
        throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.OptionReferenceExpected.toStringAsRequest(), action.getRelativeReference()));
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
    case 589824:
      if (!action.hasArrayIndices())
      {
        throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.UnexpectedSubOptions.toStringAsRequest(), action.getRelativeReference()));
      }
      if (3 < nameLength)
      {
        throw new IllegalArgumentException(LocalizedStringFormat.bind(Messages.OptionReferenceExpected.toStringAsRequest(), action.getRelativeReference()));
      }
      return;
    default:
      throw new IllegalStateException(LocalizedStringFormat.bind(Messages.InternalError1.toStringAsRequest(), new Integer(action.getReferenceType()).toString()));
    }
  }

  /**
   * Need by Item.getChild(qName...) this override should never be called
   */
  FormNode getChild(String qualifiedName, boolean b, String xfdlQualifiedName, FormNode parent)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Return the child associated with the corresponding index in the reference
   * 
   * @param action
   *  Action holding the reference names in URI and prefix notation
   * @param depth
   *  Index in the reference names of the element being looked up
   * @param createChild
   *  TRUE to create missing children along the way
   * @return Found child, or NULL
   */
  FormNode getChild(Action action, int depth, boolean createChild)
  {
    Option child = null;
    String references[] = action.getURINames();
    String reference = references[depth];
    int index = arrayIndex(reference);
    // A non-numeric segment is matched by URI-qualified name; the first match without status 16
    // ends the search.
    if (-1 == index)
    {
      int replaceIndex = -1;
      for (int i=0; i < options.size(); i++)
      {
        child = (Option)getChild(i);
        if (child == null)
        {
          continue;
        }
        
        if (!child.getURIQualifiedName().equals(reference))
        {
          child = null;
          continue;
        }
        
        if (16 == child.status)
        {
          // A deleted match is left for a new option to replace.
          replaceIndex = i;
          child = null;
        }
        else
        {
          replaceIndex = i;
          break;
        }
      }
      if ((-1 != replaceIndex) && (createChild))
      {
        child = options.get(replaceIndex);
      }
      if (((null == child) || (16 == child.status)) && (createChild))
      {
        String qName = null;
        String uri = null;
        FormNamespaceSupport namespace = null;
        
        qName = action.getPrefixNames()[depth];
        String split[] = qName.split(":");
        // Unprefixed names take this option's namespace URI. Otherwise the URI is the reference
        // text before '#', and the prefix "null" means an empty default namespace with the bare
        // local name.
        if (1 == split.length)
        {
          uri = getNamespaceURI();
          qName = split[0];
        }
        else
        {
          uri = reference.split("#")[0];
          if ("null".equals(split[0]))
          {
            qName = split[1];
            namespace = new FormNamespaceSupport();
            namespace.declarePrefix("", "");
          }
        }
        int index2 = -1 == replaceIndex ? getChildCount() : replaceIndex;
        child = new ArrayOption(this, uri, qName, index2, null, namespace, false);
        // newly created option state
        child.status=4; 
        if (-1 == replaceIndex)
        {
          addChild(child,true);
        }
        else
        {
          // It takes the deleted option's place, so it is written in place of that element.
          child.status=8;
          replaceChildAt(replaceIndex, child, true);
        }
      }
    }
    else
    {
      // When status is not REGULAR_OPTION, the index counts only null entries and entries without
      // status 16; a status-16 entry met at the target count yields null. Otherwise the index is
      // the raw list position.
      if (Option.REGULAR_OPTION != status)
      {
        int activeIndex = 0;
        int i;
        for (i = 0; i < options.size(); i++)
        {
          child = (Option)getChild(i);
          if ((null == child) || (child.status != 16))
          {
            if (activeIndex == index)
            {
              break;
            }
            activeIndex++;
          }
          else
          {
            if (activeIndex == index)
            {
              // child is DELETED, thus NULL it....
              child = null;
              break;
            }
          }
        }
        if (i == options.size())
        {
          child = null;
        }
      }
      else
      {
        if (index < options.size())
        {
          child = (Option)getChild(index);
        }
      }
      if ((null == child) && (createChild))
      {
        // A missing array cell is created as ARRAY_OPTION_ID with an empty URI. Null slots pad the
        // list up to index, then replaceChildAt fills the last one.
        child = new ArrayOption(this, "", ARRAY_OPTION_ID, index, null, null, false);
        // newly created option state
        child.status=4; 
        for (int i = options.size(); i <= index; i++)
        {
          addChild(null,false);
        }
        if (null != replaceChildAt(index, child, true))
        {
          // Put in a deleted cell's place, it is written in place of that cell's element.
          child.status=8;
        }
      }
    }
    if (null != child)
    {
      // Recurses one segment deeper until the last reference name, returning null as soon as a
      // segment is missing.
      if (depth == references.length - 1)
      {
        return child;
      }
      
      return child.getChild(action, ++depth, createChild);
    }
    return null;
  }

  /**
   * Options cannot be removed by name.
   */
  void removeChild(String qualifiedName, boolean callParent)
  {
    throw new UnsupportedOperationException();
  }

  private void initialize(FormNode parent, String namespace )
  {
    _identifier = "";
    // An option directly under an item is its own root and takes the item's parse maps by
    // reference name. Under XFDL it has no root and empty maps. Otherwise it shares its parent's
    // root, and the parent must be an Option.
    if (parent instanceof Item)
    {
      _optionRoot = this;
      _parseMaps = parent.getParseMaps( _referenceName );
    }
    else if (parent instanceof XFDL)
    {
      _optionRoot = null;
      _parseMaps = new HashMap<>(0);
    }
    else
    {
      _optionRoot = ((Option)parent)._optionRoot;
    }
  }
}
